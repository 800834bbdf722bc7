package com.elridor.view.shadow;

/**
 * 阴影参数：颜色、垂直偏移和模糊半径（像素）。
 */
public class ShadowProperty {

	/**
	 * Package-private so ShadowDrawable reads them directly. The setters return this for chaining.
	 */
	int shadowColor;
	int shadowDy;
	int shadowRadius;

	public ShadowProperty setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
		return this;
	}

	public ShadowProperty setShadowDy(int shadowDy) {
		this.shadowDy = shadowDy;
		return this;
	}

	public ShadowProperty setShadowRadius(int shadowRadius) {
		this.shadowRadius = shadowRadius;
		return this;
	}
}
