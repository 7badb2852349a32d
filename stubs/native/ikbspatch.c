// Stand-in for the bspatch native library "ikbspatch" that PatchManager loads; the app calls none of its functions.
int ikbspatch_loaded(void) { return 1; }
