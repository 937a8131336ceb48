/*
 * Caches the views of one video row; VideoListAdapter fills it once per inflated view and reuses
 * it when the row is recycled.
 */
package com.zz.jyt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class VideoTextHolder {
	 public ImageView img;// 封面
	 public ImageView img_more;
	 public TextView name;// 视频名称
	 public TextView eposodecount;// 总集数或者更新至
	 public TextView playcount;// 播放次数
}
