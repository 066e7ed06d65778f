package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.valritra.dt.MainApplication;
import cn.valritra.zhmm.views.PayResultDialog;
import cn.valritra.zhmm.views.WithdrawSuccessDialog;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("13800000001", "abc123");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static JsonObject member() {
        return Backend.server.user("memberid", "1001");
    }

    private static JsonObject withdrawal(int payid) {
        return Backend.server.data.getAsJsonArray("withdrawals").get(payid - 1).getAsJsonObject();
    }

    /** The withdrawal screen as the wallet menu opens it, once its balance and account are shown. */
    private static PayApplyActivity openWithdrawal() {
        PayApplyActivity activity = Robolectric.buildActivity(PayApplyActivity_.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        Backend.await(() -> String.valueOf(activity.amountEdit.getHint()).contains("余额") && activity.bankUsernameText.getText().length() > 0);
        return activity;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void withdrawalTakesTheAmountToTheAccountAndLeadsToTheWallet() {
        PayApplyActivity activity = openWithdrawal();
        assertEquals("输入提现金额，当前可转出余额为20.70元", activity.amountEdit.getHint().toString());
        assertEquals("小满", activity.bankUsernameText.getText().toString());
        assertEquals("xm@e **** **** .com", activity.bankCardnoText.getText().toString());

        activity.amountEdit.setText("12");
        activity.saveButton.performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof WithdrawSuccessDialog);
        assertEquals("8.70", member().get("balance").getAsString());
        JsonObject record = withdrawal(4);
        assertEquals("12.00", record.get("amount").getAsString());
        assertEquals("xm@example.com", record.get("accountno").getAsString());

        Dialog success = ShadowDialog.getLatestDialog();
        success.findViewById(R.id.tv_notify_confirm).performClick();
        assertFalse(success.isShowing());
        assertEquals(MyIncomeActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.pay_record_btn).performClick();
        assertEquals(PayRecordActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyAmountOneBelowTheMinimumAndOnePastTheBalanceAreRefused() {
        PayApplyActivity activity = openWithdrawal();
        activity.saveButton.performClick();
        assertEquals("请输入提现金额", Backend.toast());

        activity.amountEdit.setText("5");
        activity.saveButton.performClick();
        Backend.await(() -> "单笔提现金额不能低于10.00元".equals(Backend.toast()));

        activity.amountEdit.setText("20.71");
        activity.saveButton.performClick();
        Backend.await(() -> "提现金额超过钱包余额20.70元".equals(Backend.toast()));

        assertEquals("20.70", member().get("balance").getAsString());
        assertEquals(3, Backend.server.data.getAsJsonArray("withdrawals").size());
    }

    @Test
    public void recordsShowTheTotalsNewestFirstWithAlipayMailAccountsMasked() {
        PayRecordActivity activity = Robolectric.buildActivity(PayRecordActivity_.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        Backend.await(() -> activity.adapter.getCount() == 3);
        assertEquals("3笔", activity.totalNumText.getText().toString());
        assertEquals("¥35.00", activity.totalPaymentText.getText().toString());
        ListAdapter rows = activity.adapter;
        View newest = rows.getView(0, null, null);
        assertEquals("尾号：**@example.com  小满", WalletTest.text(newest, R.id.cardno));
        assertEquals("¥10.00", WalletTest.text(newest, R.id.money));
        assertEquals("提现时间：2024-05-02 16:40", WalletTest.text(newest, R.id.time));
        assertEquals("尾号：xiao***@example.com  小满", WalletTest.text(rows.getView(1, null, null), R.id.cardno));
        assertEquals("尾号：13800000001  小满", WalletTest.text(rows.getView(2, null, null), R.id.cardno));
    }

    @Test
    public void aFailureThatCanBeFixedChangesTheAccountAndAppliesAgain() {
        PayApplyActivity activity = openWithdrawal();
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof PayResultDialog);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("提现失败", text(result, R.id.tv_notify_title));
        assertEquals("支付宝账户 xm@example.com 与收款人姓名不符", text(result, R.id.tv_notify_content));
        assertEquals("前往修改", text(result, R.id.tv_notify_confirm));
        result.findViewById(R.id.tv_notify_confirm).performClick();
        Intent modify = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyBankActivity_.class.getName(), modify.getComponent().getClassName());

        ModifyBankActivity change = Robolectric.buildActivity(ModifyBankActivity_.class, modify).setup().get();
        assertEquals("xm@example.com", change.cardNoInput.getText().toString());
        assertEquals("小满", change.payeeNameInput.getText().toString());
        change.cardNoInput.setText("xiaoman@example.com");
        change.findViewById(R.id.btn_save).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof WithdrawSuccessDialog);

        JsonObject again = withdrawal(3);
        assertEquals(0, again.get("status").getAsInt());
        assertEquals("xiaoman@example.com", again.get("accountno").getAsString());
        assertEquals("10.70", member().get("balance").getAsString());
        assertEquals("xiaoman@example.com", MainApplication.getInstance().loadActiveUser().getCardno());
    }

    @Test
    public void aResultThatCannotBeFixedIsConfirmedAndNotShownAgain() {
        withdrawal(3).addProperty("retype", 0);
        openWithdrawal();
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof PayResultDialog);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("我知道了", text(result, R.id.tv_notify_confirm));
        result.findViewById(R.id.tv_notify_confirm).performClick();
        Backend.await(() -> !result.isShowing());
        assertTrue(withdrawal(3).get("confirmed").getAsBoolean());

        openWithdrawal();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PayResultDialog).count());
    }
}
