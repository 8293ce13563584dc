/*
 * Base for a request that supplies its URL and runs, returning a boolean result.
 */
package ad.preload;

public abstract class ApiRequest {
    public abstract String getUrl();

    public abstract boolean execute();
}
