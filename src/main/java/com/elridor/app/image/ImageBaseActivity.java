package com.elridor.app.image;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elridor.app.BaseActivity;
import com.elridor.util.ImageUtils;

/**
 * Base activity for loading images from network
 */
public class ImageBaseActivity extends BaseActivity {

	/**
	 * Shared image loader taken from ImageUtils for subclasses.
	 */
	protected ImageLoader imageLoader = ImageUtils.getImageLoader();
	
}
