/*
 * Holds the shadow colour, offset and radius for a TextStyle, all zeroed at construction.
 */
package cn.gardario.ui;

public class ShadowStyle {
	
	final Theme theme;
	
	int shadowColor;
	float shadowRadius;
	float shadowDx;
	float shadowDy;
	
	public ShadowStyle(Theme theme) {
		this.theme = theme;
		shadowDx = 0;
		shadowDy = 0;
		shadowRadius = 0;
	}

}
