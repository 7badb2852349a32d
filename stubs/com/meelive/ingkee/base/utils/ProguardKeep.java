// Stand-in for the maker's base library (not served by a registry): the marker of classes kept whole.
package com.meelive.ingkee.base.utils;

public interface ProguardKeep {
}
