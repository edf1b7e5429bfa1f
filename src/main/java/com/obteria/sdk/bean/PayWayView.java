/*
 * Holds one payment-method row's views: a name label and its selected-mark image.
 */
package com.obteria.sdk.bean;

import android.widget.ImageView;
import android.widget.TextView;

class PayWayView {
	TextView name; // 方式名称
	ImageView cor; // 选中标志
}
