/*
 * The constructor's only effect is opening the Tree screen: it packs the tree settings into an
 * Intent under fixed extra keys and starts Tree from the given context.
 */
package com.quaralia.wmh.tools.controls.tree;

import android.content.Context;
import android.content.Intent;

public class NewTree {
	public NewTree(Context con, String treetitle, String itemname,
			int rootlength, String rootitemvalue, String style, boolean unleafchoose ,int type) {
		Intent it = new Intent(con, Tree.class);
		it.putExtra("treetitle", treetitle);
		it.putExtra("itemname", itemname);
		it.putExtra("rootlength", rootlength);
		it.putExtra("rootitemvalue", rootitemvalue);
		it.putExtra("unleafchoose", unleafchoose);
		it.putExtra("style", style);
		it.putExtra("type", type);
		con.startActivity(it);
	}

}
