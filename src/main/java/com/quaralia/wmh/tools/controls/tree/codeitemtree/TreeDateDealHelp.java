/*
 * Writes the selections left by CodeItemTree into an EditText and then clears them, so each
 * selection is used once. Example: picks A/1 and B/2 set the text to "A;B;" and the tag to "1;2;".
 * A null or empty list blanks both.
 */
package com.quaralia.wmh.tools.controls.tree.codeitemtree;

import android.widget.EditText;

import java.util.List;
import java.util.Map;

public class TreeDateDealHelp {
	/*处理选中——多选时*/
	public static void DealChooseTreeData(EditText etField){
		List<Map<String, String>> chooseNodeData = CodeItemTree.chooseNodeData;
		if(chooseNodeData != null){
			if(chooseNodeData.size() > 0){
				String ccdq = "";
				String ccdqcode = "";
				for (int i = 0; i < chooseNodeData.size(); i++) {
					ccdq += chooseNodeData.get(i).get("text")+";";
					ccdqcode += chooseNodeData.get(i).get("param1")+";";
				}
				etField.setText(ccdq);
				etField.setTag(ccdqcode);
			}else{
				etField.setText("");
				etField.setTag("");
			}
		}else{
			etField.setText("");
			etField.setTag("");
		}
		if(chooseNodeData != null) chooseNodeData.clear();
	}
}
