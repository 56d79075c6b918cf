/*
 * Builds a vertical list of fire ban rating rows from a stored service result and hands it to the
 * view. buildForm passes the result to buildDynamicForm, which adds one row per FireBanRating
 * through buildSection. Each row is an icon, looked up by name among the app's drawables with a
 * default fallback, beside the rating's text. The view's onFormBuilt is called only when the
 * result carries data; a null rating list still produces an empty layout.
 */
package au.gov.elririo.sa.ui.presenters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.models.FireBanRating;
import au.gov.elririo.sa.domain.models.FireBanService;
import au.gov.elririo.sa.domain.serviceModels.FireBanServiceResult;
import au.gov.elririo.sa.ui.interfaces.IFormBuilderPresenter;
import au.gov.elririo.sa.ui.interfaces.IFormBuiltView;

import java.util.List;

public class FireBansRatingsPresenter implements IFormBuilderPresenter {

    private FireBanServiceResult fireBanServiceResult;
    private String tertiaryColor;
    private IFormBuiltView view;
    private Context context;

    public FireBansRatingsPresenter(
            IFormBuiltView view,
            Context context,
            String tertiaryColor,
            FireBanServiceResult fireBanServiceResult
    ) {
        this.context = context;
        this.view = view;
        this.tertiaryColor = tertiaryColor;
        this.fireBanServiceResult = fireBanServiceResult;
    }

    @Override
    public void buildForm() {
        this.buildDynamicForm(fireBanServiceResult);
    }

    private void buildDynamicForm(FireBanServiceResult fireBanServiceResult) {
        LinearLayout verticalLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams verticalParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

        verticalLayout.setLayoutParams(verticalParams);

        // When getData returns null no layout is delivered, so onFormBuilt is not called at all.
        FireBanService data = fireBanServiceResult.getData();
        if(data != null) {
            List<FireBanRating> fireBanRatings = data.getFireBanRating();

            verticalLayout.setOrientation(LinearLayout.VERTICAL);

            // A null rating list is treated like an empty one: the empty vertical layout is still
            // passed to the view.
            if (fireBanRatings != null) {
                for (FireBanRating fireBanRating : fireBanRatings) {
                    View horizontalLayout = buildSection(fireBanRating);

                    verticalLayout.addView(horizontalLayout);
                }
            }

            view.onFormBuilt(verticalLayout);
        }
    }

    private View buildSection(FireBanRating fireBanRating) {
        Resources resources = this.context.getResources();
        // The icon name comes from the rating; names that match no drawable resolve to ic_fdr
        // inside getIconResourceByName, so getDrawable always receives a real id.
        int resourceId = getIconResourceByName(resources, fireBanRating.getIcon(), this.context.getPackageName());
        Drawable drawable = resources.getDrawable(resourceId);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        ImageView imageView = new ImageView(this.context);
        imageView.setImageDrawable(drawable);
        // These margins are raw pixels, so a 10 px gap looks smaller on denser screens.
        params.setMargins(10, 10, 10, 10);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);

        // A new params object is needed because imageView keeps a reference to the first one;
        // changing that object would also move the icon.
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params.setMargins(10, 0, 0, 0);

        TextView textView = new TextView(this.context);
        textView.setText(fireBanRating.getValue());
        textView.setLayoutParams(params);
        textView.setTextColor(Color.parseColor("#383838"));

        // The container uses LinearLayout's default horizontal orientation, which places the icon
        // to the left of the text.
        LinearLayout fireBanContainer = new LinearLayout(this.context);
        fireBanContainer.addView(imageView);
        fireBanContainer.addView(textView);

        return fireBanContainer;
    }

    private int getIconResourceByName(Resources resources, String icon, String packageName) {
        // A null icon is formatted as the text "null" rather than throwing.
        String resourceName = String.format("%s", icon);
        int resourceId = resources.getIdentifier(resourceName, "drawable", packageName);

        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        if (resourceId == 0) {
            return R.drawable.ic_fdr;
        }

        return resourceId;
    }
}
