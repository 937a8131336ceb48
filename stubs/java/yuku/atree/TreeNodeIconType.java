// Stand-in for the atree tree list adapter (yuku.atree): what a row's expand icon shows.
package yuku.atree;

public enum TreeNodeIconType {
	LEAF, EXPANDED, COLLAPSED
}
