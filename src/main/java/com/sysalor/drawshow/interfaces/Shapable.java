/*
 * Contract for an object holding a Path and an attached shape.
 */
package com.sysalor.drawshow.interfaces;

import android.graphics.Path;

public interface Shapable {
	
	Path getPath();
	
	void setPath(Path path);
	
	void setShape(ShapesInterface head);
}
