package ad.preload;

public class AutoStartInfo {
    /** Whether the maker's auto-start page was found and opened. */
    public boolean supported;
}
