/*
 * Wires MapFragment to its inflated layout. The constructor looks up each required view by id and
 * stores the ones the fragment reads into its fields. It attaches listeners that forward clicks to
 * fragment methods, and for the three bookmark buttons and the compass it also forwards long
 * clicks. Each view that received a listener is also kept in a field of this class so it can be
 * detached later. unbind nulls the fragment's fields, removes every listener and clears target,
 * after which a second call throws.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.esri.arcgisruntime.mapping.view.MapView;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.WindowLayout.MyWindowLayout;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayout;

/**
 * Holds the fragment being bound and one field per view that carries a listener. Views that only
 * fill a fragment field are not kept here, since unbind reaches them through the fragment.
 */
public class MapFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first in unbind; null means the bindings are already
     * gone.
     */
    private MapFragment target;
    /**
     * Each of these fields holds one view that the constructor gave a listener. The constructor
     * line that assigns each field shows which id it belongs to; for example, view7f090979 holds
     * the view_title view.
     */
    private View view7f090979;
    private View view7f090145;
    private View view7f0900f9;
    private View view7f0900fa;
    private View view7f0900fb;
    private View view7f090107;
    private View view7f090756;
    private View view7f090146;
    private View view7f090147;
    private View view7f090148;
    private View view7f090149;
    private View view7f090751;
    private View view7f0903b4;
    private View view7f090752;
    private View view7f090753;
    private View view7f0904d0;
    private View view7f090830;

    @UiThread
    public MapFragment_ViewBinding(final MapFragment target, View source) {
        this.target = target;
        // A view that is both a field and a click target is looked up once with findRequiredView
        // and then cast with castView, so the same instance is stored in the fragment and in this
        // class. The description string names both uses and appears in the exception message if
        // the id is missing or the type does not match.
        View view = Utils.findRequiredView(source, R.id.view_title, "field 'mRelTitle' and method 'onViewTitleClick'");
        target.mRelTitle = (FrameLayout) Utils.castView(view, R.id.view_title, "field 'mRelTitle'", FrameLayout.class);
        this.view7f090979 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewTitleClick();
            }
        });
        // cancel_text is one of five views whose taps all call clickCancel. It is the only one of
        // them that is also exposed to the fragment, as cancelText.
        View view2 = Utils.findRequiredView(source, R.id.cancel_text, "field 'cancelText' and method 'clickCancel'");
        target.cancelText = (TextView) Utils.castView(view2, R.id.cancel_text, "field 'cancelText'", TextView.class);
        this.view7f090145 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickCancel();
            }
        });
        // Views that only the fragment reads are looked up and cast in one step with
        // findRequiredViewAsType and get no listener, so this class keeps no reference to them.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
        // Each bookmark button gets two listeners, a debounced click handler and a long-click
        // handler. The three blocks differ only in the id, the field and the method names.
        View view3 = Utils.findRequiredView(source, R.id.btn_book_mark_1, "field 'btnBookMark1', method 'OnBtnBookMark1Click', and method 'OnBtnBookMark1LongClick'");
        target.btnBookMark1 = (Button) Utils.castView(view3, R.id.btn_book_mark_1, "field 'btnBookMark1'", Button.class);
        this.view7f0900f9 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.OnBtnBookMark1Click();
            }
        });
        // The long-click listener returns the fragment method's boolean unchanged. Returning true
        // tells Android the long press was consumed, so no ordinary click follows when the finger
        // lifts; returning false lets that click through.
        view3.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View p0) {
                return target.OnBtnBookMark1LongClick();
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.btn_book_mark_2, "field 'btnBookMark2', method 'OnBtnBookMark2Click', and method 'OnBtnBookMark2LongClick'");
        target.btnBookMark2 = (Button) Utils.castView(view4, R.id.btn_book_mark_2, "field 'btnBookMark2'", Button.class);
        this.view7f0900fa = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.OnBtnBookMark2Click();
            }
        });
        view4.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View p0) {
                return target.OnBtnBookMark2LongClick();
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.btn_book_mark_3, "field 'btnBookMark3', method 'OnBtnBookMark3Click', and method 'OnBtnBookMark3LongClick'");
        target.btnBookMark3 = (Button) Utils.castView(view5, R.id.btn_book_mark_3, "field 'btnBookMark3'", Button.class);
        this.view7f0900fb = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.OnBtnBookMark3Click();
            }
        });
        view5.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View p0) {
                return target.OnBtnBookMark3LongClick();
            }
        });
        target.linBookMark = Utils.findRequiredViewAsType(source, R.id.lin_book_mark, "field 'linBookMark'", LinearLayout.class);
        // The compass image is bound the same way as the bookmark buttons, with both a click and a
        // long-click handler.
        View view6 = Utils.findRequiredView(source, R.id.btn_compass, "field 'compassBtn', method 'onBtnCompassClick', and method 'onBtnCompassLongClick'");
        target.compassBtn = (ImageView) Utils.castView(view6, R.id.btn_compass, "field 'compassBtn'", ImageView.class);
        this.view7f090107 = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onBtnCompassClick();
            }
        });
        view6.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View p0) {
                return target.onBtnCompassLongClick();
            }
        });
        // From here to trackListView the lookups only fill fragment fields, and none of these
        // views get a listener.
        target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_layout, "field 'bottomSheetLayout'", MyBottomSheetLayout.class);
        target.selectFeatureLayout = Utils.findRequiredViewAsType(source, R.id.select_feature_layout, "field 'selectFeatureLayout'", FrameLayout.class);
        target.selectNumText = Utils.findRequiredViewAsType(source, R.id.select_num_text, "field 'selectNumText'", TextView.class);
        target.crossView = Utils.findRequiredViewAsType(source, R.id.crossView, "field 'crossView'", ImageView.class);
        target.pasteFeatureLayout = Utils.findRequiredViewAsType(source, R.id.paste_feature_layout, "field 'pasteFeatureLayout'", LinearLayout.class);
        target.pasteFeatureList = Utils.findRequiredViewAsType(source, R.id.paste_feature_list, "field 'pasteFeatureList'", RecyclerView.class);
        target.sendLocationLayout = Utils.findRequiredViewAsType(source, R.id.send_location_layout, "field 'sendLocationLayout'", LinearLayout.class);
        target.chooseLayerLayout = Utils.findRequiredViewAsType(source, R.id.choose_layer_layout, "field 'chooseLayerLayout'", LinearLayout.class);
        target.chooseTrackLayout = Utils.findRequiredViewAsType(source, R.id.choose_track_layout, "field 'chooseTrackLayout'", LinearLayout.class);
        target.windowLayout = Utils.findRequiredViewAsType(source, R.id.window_layout, "field 'windowLayout'", MyWindowLayout.class);
        target.layer_layout_navi = Utils.findRequiredViewAsType(source, R.id.layer_layout_navi, "field 'layer_layout_navi'", LinearLayout.class);
        target.layerListView = Utils.findRequiredViewAsType(source, R.id.layer_list_view, "field 'layerListView'", RecyclerView.class);
        target.locationSearchList = Utils.findRequiredViewAsType(source, R.id.location_search_list, "field 'locationSearchList'", RecyclerView.class);
        target.naviLocationImg = Utils.findRequiredViewAsType(source, R.id.navi_locate_img, "field 'naviLocationImg'", ImageView.class);
        target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
        target.trackListView = Utils.findRequiredViewAsType(source, R.id.track_list_view, "field 'trackListView'", RecyclerView.class);
        // From here on the views are method-only: each is looked up, given a click listener and
        // kept in this class, but never stored in the fragment.
        View view7 = Utils.findRequiredView(source, R.id.setting_img, "method 'clickSetting'");
        this.view7f090756 = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickSetting();
            }
        });
        // cancel_text1 to cancel_text4 all forward to the same clickCancel as cancel_text, so the
        // fragment cannot tell which of them was tapped.
        View view8 = Utils.findRequiredView(source, R.id.cancel_text1, "method 'clickCancel'");
        this.view7f090146 = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickCancel();
            }
        });
        View view9 = Utils.findRequiredView(source, R.id.cancel_text2, "method 'clickCancel'");
        this.view7f090147 = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickCancel();
            }
        });
        View view10 = Utils.findRequiredView(source, R.id.cancel_text3, "method 'clickCancel'");
        this.view7f090148 = view10;
        view10.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickCancel();
            }
        });
        View view11 = Utils.findRequiredView(source, R.id.cancel_text4, "method 'clickCancel'");
        this.view7f090149 = view11;
        view11.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickCancel();
            }
        });
        // send_text, send_text2, send_text3 and track_send_text each call a different fragment
        // method: sendShareFeature, clickSendLayer, sendLocation and clickSendTrack, in that
        // order.
        View view12 = Utils.findRequiredView(source, R.id.send_text, "method 'sendShareFeature'");
        this.view7f090751 = view12;
        view12.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.sendShareFeature();
            }
        });
        View view13 = Utils.findRequiredView(source, R.id.img_navi, "method 'clicknavi'");
        this.view7f0903b4 = view13;
        view13.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clicknavi();
            }
        });
        View view14 = Utils.findRequiredView(source, R.id.send_text2, "method 'clickSendLayer'");
        this.view7f090752 = view14;
        view14.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickSendLayer();
            }
        });
        View view15 = Utils.findRequiredView(source, R.id.send_text3, "method 'sendLocation'");
        this.view7f090753 = view15;
        view15.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.sendLocation();
            }
        });
        // location_btn calls clickLocate. Like the other click targets it is debounced, so a
        // second tap that comes right after the first is dropped.
        View view16 = Utils.findRequiredView(source, R.id.location_btn, "method 'clickLocate'");
        this.view7f0904d0 = view16;
        view16.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickLocate();
            }
        });
        View view17 = Utils.findRequiredView(source, R.id.track_send_text, "method 'clickSendTrack'");
        this.view7f090830 = view17;
        view17.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickSendTrack();
            }
        });
    }

    /**
     * Reverses the constructor and can succeed only once. It has to run on the same instance that
     * did the binding, because the references to the views with listeners live in this object.
     */
    @CallSuper
    public void unbind() {
        // target is copied to a local and cleared before the fragment fields are touched. A
        // repeated call then finds null and throws instead of clearing twice.
        MapFragment target2 = this.target;
        if (target2 != null) {
            this.target = null;
            // Every fragment field the constructor set is nulled, including those that also carry
            // listeners, so the fragment keeps no views from the old layout.
            target2.mRelTitle = null;
            target2.cancelText = null;
            target2.tvTitle = null;
            target2.tv_address = null;
            target2.mapView = null;
            target2.btnBookMark1 = null;
            target2.btnBookMark2 = null;
            target2.btnBookMark3 = null;
            target2.linBookMark = null;
            target2.compassBtn = null;
            target2.bottomSheetLayout = null;
            target2.selectFeatureLayout = null;
            target2.selectNumText = null;
            target2.crossView = null;
            target2.pasteFeatureLayout = null;
            target2.pasteFeatureList = null;
            target2.sendLocationLayout = null;
            target2.chooseLayerLayout = null;
            target2.chooseTrackLayout = null;
            target2.windowLayout = null;
            target2.layer_layout_navi = null;
            target2.layerListView = null;
            target2.locationSearchList = null;
            target2.naviLocationImg = null;
            target2.searchEdit = null;
            target2.trackListView = null;
            // Each listener is removed before its view reference is dropped; otherwise the view
            // would still call into the fragment after unbinding.
            this.view7f090979.setOnClickListener((View.OnClickListener) null);
            this.view7f090979 = null;
            this.view7f090145.setOnClickListener((View.OnClickListener) null);
            this.view7f090145 = null;
            // The bookmark buttons and the compass also had long-click listeners, so both kinds
            // are removed from them.
            this.view7f0900f9.setOnClickListener((View.OnClickListener) null);
            this.view7f0900f9.setOnLongClickListener((View.OnLongClickListener) null);
            this.view7f0900f9 = null;
            this.view7f0900fa.setOnClickListener((View.OnClickListener) null);
            this.view7f0900fa.setOnLongClickListener((View.OnLongClickListener) null);
            this.view7f0900fa = null;
            this.view7f0900fb.setOnClickListener((View.OnClickListener) null);
            this.view7f0900fb.setOnLongClickListener((View.OnLongClickListener) null);
            this.view7f0900fb = null;
            this.view7f090107.setOnClickListener((View.OnClickListener) null);
            this.view7f090107.setOnLongClickListener((View.OnLongClickListener) null);
            this.view7f090107 = null;
            this.view7f090756.setOnClickListener((View.OnClickListener) null);
            this.view7f090756 = null;
            this.view7f090146.setOnClickListener((View.OnClickListener) null);
            this.view7f090146 = null;
            this.view7f090147.setOnClickListener((View.OnClickListener) null);
            this.view7f090147 = null;
            this.view7f090148.setOnClickListener((View.OnClickListener) null);
            this.view7f090148 = null;
            this.view7f090149.setOnClickListener((View.OnClickListener) null);
            this.view7f090149 = null;
            this.view7f090751.setOnClickListener((View.OnClickListener) null);
            this.view7f090751 = null;
            this.view7f0903b4.setOnClickListener((View.OnClickListener) null);
            this.view7f0903b4 = null;
            this.view7f090752.setOnClickListener((View.OnClickListener) null);
            this.view7f090752 = null;
            this.view7f090753.setOnClickListener((View.OnClickListener) null);
            this.view7f090753 = null;
            this.view7f0904d0.setOnClickListener((View.OnClickListener) null);
            this.view7f0904d0 = null;
            this.view7f090830.setOnClickListener((View.OnClickListener) null);
            this.view7f090830 = null;
            return;
        }
        // Reached only when target is already null, meaning unbind has run before.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
