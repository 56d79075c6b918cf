/*
 * Holds one dated rating entry with two FireDangerRating values.
 */
package au.gov.elririo.sa.domain.models;

public class Rating {

    /**
     * Stored as raw text and never parsed here, so its format is whatever the caller supplies.
     */
    private String date;

    private FireDangerRating fireDangerRating;

    /**
     * Uses the same FireDangerRating type as fireDangerRating, so both values have the same
     * structure.
     */
    private FireDangerRating totalFireBan;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public FireDangerRating getFireDangerRating() {
        return fireDangerRating;
    }

    public void setFireDangerRating(FireDangerRating fireDangerRating) {
        this.fireDangerRating = fireDangerRating;
    }

    public FireDangerRating getTotalFireBan() {
        return totalFireBan;
    }

    public void setTotalFireBan(FireDangerRating totalFireBan) {
        this.totalFireBan = totalFireBan;
    }
}
