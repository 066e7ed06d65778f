/*
 * Callback through which BankCardEditDialog passes accepted input to its caller.
 */
package cn.valritra.zhmm.views;

public interface OnInputConfirmListener {
	//回调函数，用于获取输入框里的数据
	void onInputConfirm(String input);
}
