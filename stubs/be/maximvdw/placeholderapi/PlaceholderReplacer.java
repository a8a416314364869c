// Stand-in for MVdWPlaceholderAPI; see README.
package be.maximvdw.placeholderapi;

public interface PlaceholderReplacer {
    String onPlaceholderReplace(PlaceholderReplaceEvent event);
}
