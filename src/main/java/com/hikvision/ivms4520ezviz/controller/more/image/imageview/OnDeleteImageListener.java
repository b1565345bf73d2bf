/*
 * Callback the delete dialog runs once the user confirms deleting.
 */
package com.hikvision.ivms4520ezviz.controller.more.image.imageview;

public interface OnDeleteImageListener {
	void onDeleteImage();
}
