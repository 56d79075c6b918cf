/*
 * Declares an empty public class with no fields or methods.
 */
package au.gov.elririo.sa.infrastructure;

public class RetrofitClientBuilder {
}
