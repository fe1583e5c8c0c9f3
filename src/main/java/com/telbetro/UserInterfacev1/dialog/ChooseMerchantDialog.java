/*
 * Runs a three-step purchase through one confirm button. The constructor loads the merchants; a
 * confirm with a row chosen creates an order and shows its QR code; every confirm after that
 * checks the order instead. All calls go through request, which runs them on an IO thread,
 * delivers results on the main thread and collects the subscriptions so that dismissing the dialog
 * cancels them.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.bean.order.Merchant;
import com.telbetro.UserInterfacev1.bean.order.PayOrder;
import com.telbetro.UserInterfacev1.utils.QrCodeGenerator;
import com.telbetro.network.RetrofitUtil;
import com.telbetro.network.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Buying a membership: the server's merchants (GET_MERCHANT_LIST), an order for the chosen one
 * (POST_CREATE_ORDER) paid by scanning its QR code, and a check of the order (GET_CHECK_ORDER).
 */
public class ChooseMerchantDialog extends Dialog {

    /**
     * merchants and names stay parallel: names[i] is the label shown for merchants[i], so one list
     * position indexes both.
     */
    private final List<Merchant> merchants = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final TextView stateText;
    private final ImageView qrcodeImg;
    /**
     * Stays -1 until a row is tapped, and the confirm handler refuses to create an order while it
     * is negative.
     */
    private int chosen = -1;
    /**
     * Once this is set, confirm only checks this order, so a different merchant cannot be ordered
     * in the same dialog.
     */
    private PayOrder order;

    public ChooseMerchantDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acc_dialog_list);
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.title)).setText("购买会员");
        stateText = findViewById(R.id.state_text);
        qrcodeImg = findViewById(R.id.qrcode_img);
        ListView listView = findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> chosen = position);
        findViewById(R.id.cancel_text).setOnClickListener(v -> dismiss());
        findViewById(R.id.sure_text).setOnClickListener(v -> {
            if (order != null) {
                // If the check fails, request's error handler writes the error message to
                // stateText, replacing the success text.
                request("GET_CHECK_ORDER", order.getOrderId(), result -> stateText.setText("支付成功"));
            } else if (chosen < 0) {
                stateText.setText("请选择会员类型");
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("merchantId", merchants.get(chosen).getId());
                // 2 is the only payType this dialog ever sends.
                map.put("payType", 2);
                request("POST_CREATE_ORDER", map, result -> showOrder((PayOrder) result));
            }
        });
        // Clearing disposes every pending call, so a reply that arrives after dismissal never
        // touches the dialog's views.
        setOnDismissListener(d -> disposables.clear());
        request("GET_MERCHANT_LIST", null, result -> {
            merchants.addAll((List<Merchant>) result);
            for (Merchant merchant : merchants) {
                // For example, a merchant named Gold priced 199 shows as "Gold  ¥199".
                names.add(merchant.getName() + "  ¥" + merchant.getPrice());
            }
            adapter.notifyDataSetChanged();
        });
    }

    private void showOrder(PayOrder payOrder) {
        order = payOrder;
        qrcodeImg.setImageBitmap(QrCodeGenerator.generateBitmap(payOrder.getCode_url(), 400, 400, true));
        qrcodeImg.setVisibility(View.VISIBLE);
        stateText.setText("请扫码支付,支付后点确定查询");
    }

    /**
     * The unchecked casts assume RetrofitUtil returns, for each tag, the result type its caller
     * expects, such as a List<Merchant> for GET_MERCHANT_LIST.
     */
    private void request(String tag, Object requestObject, Consumer<Object> onSuccess) {
        Task task = new Task();
        task.setServiceTag(tag);
        task.setRequestObject(requestObject);
        // On error the message is only written to stateText; the call is not retried.
        disposables.add(((Observable<Object>) RetrofitUtil.getObservable(task))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, error -> stateText.setText(error.getMessage())));
    }
}
