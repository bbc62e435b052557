// A small stand-in written for this project for the ShareSDK one-key-share library, which can't be had here.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

/**
 * Shares through Android's own share chooser: the "title" extra becomes the subject, and the
 * "text" extra (with the "url" extra added when the text does not already hold it) the text.
 */
public class ShareAllGird {
	private Context context;

	public ShareAllGird(Context context) {
		this.context = context;
	}

	public void show(Intent data) {
		String title = data.getStringExtra("title");
		String text = data.getStringExtra("text");
		String url = data.getStringExtra("url");
		if (text == null) {
			text = "";
		}
		if (url != null && !text.contains(url)) {
			text = text.length() == 0 ? url : text + " " + url;
		}

		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(send, title));
	}
}
