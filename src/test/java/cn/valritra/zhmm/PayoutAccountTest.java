package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.valritra.dt.MainApplication;
import cn.valritra.zhmm.views.AccountCheckDialog;
import cn.valritra.zhmm.views.BankCardEditDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayoutAccountTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void addingAnAlipayAccountRefusesEmptyFieldsAsksAndSaves() {
        Backend.signIn("13800000005", "abc135");
        AddBankActivity activity = Robolectric.buildActivity(AddBankActivity_.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入支付宝收款人姓名", Backend.toast());
        activity.cardUserNameEdit.setText("阿福");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入支付宝账号", Backend.toast());

        activity.cardNoEdit.setText("afu@example.com");
        activity.findViewById(R.id.btn_save).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        assertEquals(AccountCheckDialog.class, check.getClass());
        assertEquals("账号：afu@example.com", ((TextView) check.findViewById(R.id.account)).getText().toString());
        check.findViewById(R.id.btn_bank_save).performClick();
        Backend.await(activity::isFinishing);
        assertEquals("保存成功", Backend.toast());

        JsonArray banks = Backend.server.data.getAsJsonArray("banks");
        JsonObject added = banks.get(banks.size() - 1).getAsJsonObject();
        assertEquals(1005, added.get("memberid").getAsInt());
        assertEquals("阿福", added.get("accountname").getAsString());
        assertEquals("afu@example.com", added.get("cardno").getAsString());
        assertEquals("afu@example.com", MainApplication.getInstance().loadActiveUser().getCardno());
    }

    @Test
    public void myAccountShowsTheAccountAndTheDialogChangesIt() {
        Backend.signIn("13800000001", "abc123");
        MyBankActivity activity = Robolectric.buildActivity(MyBankActivity_.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        Backend.await(() -> activity.accountNameText.getText().length() > 0);
        assertEquals("小满", activity.accountNameText.getText().toString());
        assertEquals("xm@e **** **** .com", activity.cardNoText.getText().toString());

        activity.editLayout.performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals(BankCardEditDialog.class, edit.getClass());
        ((EditText) edit.findViewById(R.id.new_cardno)).setText("xiaoman@example.com");
        edit.findViewById(R.id.btn_bank_save).performClick();
        Backend.await(() -> !edit.isShowing());
        assertEquals("xiao **** **** .com", activity.cardNoText.getText().toString());
        assertEquals("xiaoman@example.com", Backend.server.data.getAsJsonArray("banks").get(0).getAsJsonObject().get("cardno").getAsString());
        assertEquals("xiaoman@example.com", MainApplication.getInstance().loadActiveUser().getCardno());
    }
}
