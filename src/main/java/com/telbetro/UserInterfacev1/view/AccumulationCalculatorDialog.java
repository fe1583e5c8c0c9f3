/*
 * Computes tree standing volume from a fixed table of species coefficients, inside a bottom sheet
 * beside the map. The user taps a table row, which sets currentIndex and shows that row's three
 * values. The user then picks one of three modes, which shows or hides the tree-count and area
 * inputs. clickSure checks the inputs and writes V = a/100000 · D^b · H^c, multiplied by the tree
 * count in mode 2 and by count and area in mode 3. In mode 3 a map polygon can fill the area
 * through foucsFeature, which receives map callbacks only between show and close.
 */
package com.telbetro.UserInterfacev1.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.Map.MapControl;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.RemindTextDialog;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓄积计算器
 */
public class AccumulationCalculatorDialog extends MyBottomSheetView implements MapControl.MapControlEventListener {

    /**
     * Filled by ButterKnife.bind in initUI, which the constructor calls, so every handler below
     * may use these views directly.
     */
    @BindView(R.id.single_accumulation_text)
    TextView singleAccumulationText;
    @BindView(R.id.area_accumulation_text)
    TextView areaAccumulationText;
    @BindView(R.id.feature_accumulation_text)
    TextView featureAccumulationText;
    @BindView(R.id.list_view)
    RecyclerView listView;
    @BindView(R.id.get_area_text)
    TextView getAreaText;
    @BindView(R.id.tree_num_text)
    TextView treeNumText;
    @BindView(R.id.tree_num_edit)
    EditText treeNumEdit;
    @BindView(R.id.area_text)
    TextView areaText;
    @BindView(R.id.area_edit)
    EditText areaEdit;
    @BindView(R.id.tree_num_divide)
    View treeNumDivide;
    @BindView(R.id.area_divide)
    View areaDivide;
    @BindView(R.id.a_value_text)
    TextView aValueText;
    @BindView(R.id.b_value_text)
    TextView bValueText;
    @BindView(R.id.c_value_text)
    TextView cValueText;
    @BindView(R.id.tree_height_edit)
    EditText treeHeightEdit;
    @BindView(R.id.breast_diameter_edit)
    EditText breastDiameterEdit;

    @BindView(R.id.result_text)
    TextView resultText;

    /**
     * Species table in display order; currentIndex indexes it by position, so reordering rows
     * changes which coefficients a selection uses.
     */
    private List<AccumulationItem> accumulationItems;


    private AccumulationAdapter adapter;
    /**
     * Selected table row, or -1 for none; clickSure refuses to compute at -1, convert highlights
     * the row equal to it, and close puts it back to -1.
     */
    int currentIndex=-1;
    //蓄积计算器模式 1.单株蓄积计算器 2.面积蓄积计算器 3.小班蓄积计算器
    private int mode=1;

    //是否可以选择地图要素
    boolean canSelectFeature=false;

    /**
     * Created on the first help tap and reused for later taps.
     */
    RemindTextDialog remindTextDialog;

    /**
     * May be null; this class only ever calls closeSelectFeatureMode on it, from clickSingle and
     * clickArea.
     */
    private OnCalculatorListener onCalculatorListener;
    public AccumulationCalculatorDialog(BaseActivity activity,OnCalculatorListener onCalculatorListener) {
        super(activity);
        this.onCalculatorListener=onCalculatorListener;

        initUI();
    }

    /**
     * Inflates the layout into this view, binds the fields, builds the table and attaches the list
     * adapter; the table never changes afterwards.
     */
    private void initUI() {
        View rootView=LayoutInflater.from(activity).inflate(R.layout.view_accumulation_calculator,this);
        ButterKnife.bind(rootView);

        // Each row holds name, region, coefficient a, diameter exponent b and height exponent c.
        // Names such as 云南松 and 高山松 appear in more than one row with different regions and
        // slightly different values; rows are told apart only by position.
        accumulationItems = new ArrayList<>();
        accumulationItems.add(new AccumulationItem("东北云冷杉","东北林区",6.18599780,1.85575130,1.00705470));
        accumulationItems.add(new AccumulationItem("华北云杉","山西",7.39606200,1.85074700,0.92235557));
        accumulationItems.add(new AccumulationItem("云杉（二）","云南",6.41161950,1.83748320,1.02806310));
        accumulationItems.add(new AccumulationItem("冷杉（二）","云南",7.11712520,1.93273220,0.91161230));
        accumulationItems.add(new AccumulationItem("云南松","川、滇黔桂",5.82901170,1.97963440,0.90715155));
        accumulationItems.add(new AccumulationItem("柏杉类","川、滇黔桂",5.71735910,1.88133050,0.99568845));
        accumulationItems.add(new AccumulationItem("油松","陕、甘、宁、川、冀、鲁、豫、晋、皖",6.64924560,1.88556170,0.93768879));
        accumulationItems.add(new AccumulationItem("西北云杉（一）","天山、祁连山、六盘山",6.29366190,1.79324010,1.04697070));
        accumulationItems.add(new AccumulationItem("西北云杉（二）","阿尔泰",6.05047540,1.80775730,1.02295670));
        accumulationItems.add(new AccumulationItem("西北云杉（三）","青海",5.31085820,1.77866700,1.12805160));
        accumulationItems.add(new AccumulationItem("西藏云杉","西藏",6.26003130,1.60210300,1.24972310));
        accumulationItems.add(new AccumulationItem("西藏高山松","西藏",4.82329200,1.78376740,1.15187200));
        accumulationItems.add(new AccumulationItem("西南桦木","川滇黔",4.89419110 ,2.01727080 ,0.88580889 ));
        accumulationItems.add(new AccumulationItem("栎类","川滇黔",5.95997850 ,1.85640050 ,0.98056206 ));
        accumulationItems.add(new AccumulationItem("阔叶树","四川、云南、西北",5.27507160,1.94503240,0.93885330));
        accumulationItems.add(new AccumulationItem("高山松","四川、云南",6.12389220,2.00239690,0.85927542));
        accumulationItems.add(new AccumulationItem("华山松","川、陕、鄂、甘",5.99738390,1.83343120,1.02953150));
        accumulationItems.add(new AccumulationItem("冷杉","四川",6.32194000,1.90061080,0.96265927));
        accumulationItems.add(new AccumulationItem("云杉","四川",5.67905000,1.85173200,1.03346240));
        accumulationItems.add(new AccumulationItem("柏、杉类","四川",5.71736000,1.88133050,0.99568845));
        accumulationItems.add(new AccumulationItem("落叶松","四川",6.83200000,1.74136000,1.11535000));
        accumulationItems.add(new AccumulationItem("云南松","四川",5.82901000,1.97963440,0.90715154));
        accumulationItems.add(new AccumulationItem("思茅松","四川",5.15777000,1.98521800,0.92035096));
        accumulationItems.add(new AccumulationItem("飞播云南松","四川",8.63000000,1.79637000,0.92547000));
        accumulationItems.add(new AccumulationItem("高山松","四川",6.12389000,2.00239690,0.85927542));
        accumulationItems.add(new AccumulationItem("油松","四川",6.64925000,1.86556170,0.93768879));
        accumulationItems.add(new AccumulationItem("华山松","四川",5.99738000,1.83343120,1.02953150));
        accumulationItems.add(new AccumulationItem("杉木（一）","四川",5.87770000,1.96998310,0.89646157));
        accumulationItems.add(new AccumulationItem("马尾松（二）","四川",6.00491000,1.87197530,0.97180232));
        accumulationItems.add(new AccumulationItem("柳杉","四川",5.62807000,1.82910410,1.05195643));
        accumulationItems.add(new AccumulationItem("桦木","四川",4.89419000,2.01727080,0.88580889));
        accumulationItems.add(new AccumulationItem("丝栗、高山栎","四川",4.83466000,1.89057850,1.07694000));
        accumulationItems.add(new AccumulationItem("栎类","四川",5.95998000,1.85640050,0.98056206));
        accumulationItems.add(new AccumulationItem("阔叶树","四川",5.27507000,1.94503240,0.93885330));
        accumulationItems.add(new AccumulationItem("桉树","四川",7.95418000,1.94309350,0.73965335));

        // The adapter is given the same list object, so adapter positions match accumulationItems
        // indices.
        adapter=new AccumulationAdapter(accumulationItems);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setAdapter(adapter);
    }


    /**
     * Expand and collapse sizes are both 374dp and canExpand returns false, so the sheet keeps one
     * height.
     */
    @Override
    protected int getExpandSize() {
        return MyApplication.dip2px(activity,374);
    }

    @Override
    protected int getCollapseSize() {
        return MyApplication.dip2px(activity,374);
    }

    /**
     * Resets everything for the next opening. It hides the keyboard, clears the selection and the
     * coefficient labels, and empties all inputs. It then redraws the list to drop the highlight,
     * returns to mode 1 (which also ends map feature selection) and detaches this view as map
     * listener, so foucsFeature stops receiving picks.
     */
    @Override
    protected void close() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden whichever input had focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

        currentIndex=-1;
        aValueText.setText("0");
        bValueText.setText("0");
        cValueText.setText("0");

        clickClear();
        adapter.notifyDataSetChanged();
        clickSingle();
        MapControl.getInstance().setSelectMode(MapControl.SelectMode.NO_SELECT);
        MapControl.getInstance().setMapControlEventListener(null);
        MapControl.getInstance().cancelIdentify();
    }

    @Override
    protected int scrollBarWidth() {
        return MyApplication.dip2px(activity,60);
    }


    @Override
    protected boolean canExpand() {
        return false;
    }

    /**
     * One table row; coefficient is stored unscaled and divided by 100000 in clickSure, while the
     * exponents are used as given.
     */
    class AccumulationItem{
        String treeName;
        String area;
        double coefficient;
        double diameterExponent;
        double heightExponent;

        AccumulationItem(String treeName, String area, double coefficient, double diameterExponent, double heightExponent){
            this.treeName=treeName;
            this.area=area;
            this.coefficient=coefficient;
            this.diameterExponent=diameterExponent;
            this.heightExponent=heightExponent;
        }
    }

    /**
     * Binds each row's region and name and makes the row tappable to select it.
     */
    class AccumulationAdapter extends BaseQuickAdapter<AccumulationItem, BaseViewHolder> {

        public AccumulationAdapter(@Nullable List<AccumulationItem> data) {
            super(R.layout.item_accumulation, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AccumulationItem item) {
            helper.setText(R.id.area_text,item.area);
            helper.setText(R.id.tree_name_text,item.treeName);

            // Compares against currentIndex at bind time; this is why every selection change calls
            // notifyDataSetChanged, which rebinds all rows and moves the blue highlight.
            if(helper.getBindingAdapterPosition()==currentIndex){
                helper.setTextColor(R.id.area_text, Color.parseColor("#367AFF"));
                helper.setTextColor(R.id.tree_name_text, Color.parseColor("#367AFF"));
            }else{
                helper.setTextColor(R.id.area_text, Color.parseColor("#66696D"));
                helper.setTextColor(R.id.tree_name_text, Color.parseColor("#66696D"));
            }

            // The position is read when the tap happens, not when the row was bound.
            helper.itemView.setOnClickListener(v -> {
                currentIndex=helper.getBindingAdapterPosition();
                AccumulationItem accumulationItem=accumulationItems.get(currentIndex);
                adapter.notifyDataSetChanged();

                // Labels show the raw table values as Double.toString renders them, for example
                // 6.18599780 shows as 6.1859978; the /100000 scaling is not applied to the label.
                aValueText.setText(String.valueOf(accumulationItem.coefficient));
                bValueText.setText(String.valueOf(accumulationItem.diameterExponent));
                cValueText.setText(String.valueOf(accumulationItem.heightExponent));


            });
        }
    }

    /**
     * Shows the help dialog.
     */
    @OnClick(R.id.help_text_view)
    public void clickHelp(){
        if(remindTextDialog==null){
            remindTextDialog=new RemindTextDialog(activity);
        }

        remindTextDialog.show();
    }


    /**
     * Mode 1, single tree. Count and area inputs become INVISIBLE (keeping their layout space) and
     * disabled, so clickSure never reads them in this mode. The get-area button loses its handler
     * and map selection is turned off, so a mode left from 3 stops picking features.
     */
    @OnClick(R.id.single_accumulation_text)
    public void clickSingle(){
        mode=1;
        singleAccumulationText.setTextColor(Color.parseColor("#367AFF"));
        singleAccumulationText.setBackgroundResource(R.drawable.shape_text_check);
        areaAccumulationText.setTextColor(Color.parseColor("#66696D"));
        areaAccumulationText.setBackgroundResource(R.drawable.shape_text_uncheck);
        featureAccumulationText.setTextColor(Color.parseColor("#66696D"));
        featureAccumulationText.setBackgroundResource(R.drawable.shape_text_uncheck);

        treeNumText.setVisibility(View.INVISIBLE);
        treeNumEdit.setVisibility(View.INVISIBLE);
        treeNumDivide.setVisibility(View.INVISIBLE);
        treeNumEdit.setEnabled(false);

        areaText.setVisibility(View.INVISIBLE);
        areaEdit.setVisibility(View.INVISIBLE);
        areaDivide.setVisibility(View.INVISIBLE);
        areaEdit.setEnabled(false);
        getAreaText.setVisibility(View.INVISIBLE);
        // Without this, the handler set by clickFeature would stay attached to the hidden button.
        getAreaText.setOnClickListener(null);

        // Also runs from close, through its call to clickSingle.
        if(onCalculatorListener!=null)onCalculatorListener.closeSelectFeatureMode();
        canSelectFeature=false;
        getAreaText.setTextColor(Color.parseColor("#999999"));

        MapControl.getInstance().setSelectMode(MapControl.SelectMode.NO_SELECT);
        MapControl.getInstance().cancelIdentify();
    }



    /**
     * Mode 2, per tree count. Only the count input is shown and enabled. Area input and map
     * selection are turned off exactly as in clickSingle.
     */
    @OnClick(R.id.area_accumulation_text)
    public void clickArea(){
        mode=2;
        singleAccumulationText.setTextColor(Color.parseColor("#66696D"));
        singleAccumulationText.setBackgroundResource(R.drawable.shape_text_uncheck);
        areaAccumulationText.setTextColor(Color.parseColor("#367AFF"));
        areaAccumulationText.setBackgroundResource(R.drawable.shape_text_check);
        featureAccumulationText.setTextColor(Color.parseColor("#66696D"));
        featureAccumulationText.setBackgroundResource(R.drawable.shape_text_uncheck);

        treeNumText.setVisibility(View.VISIBLE);
        treeNumEdit.setVisibility(View.VISIBLE);
        treeNumDivide.setVisibility(View.VISIBLE);
        treeNumEdit.setEnabled(true);

        areaText.setVisibility(View.INVISIBLE);
        areaEdit.setVisibility(View.INVISIBLE);
        areaDivide.setVisibility(View.INVISIBLE);
        areaEdit.setEnabled(false);
        getAreaText.setVisibility(View.INVISIBLE);
        getAreaText.setOnClickListener(null);

        if(onCalculatorListener!=null)onCalculatorListener.closeSelectFeatureMode();
        canSelectFeature=false;
        getAreaText.setTextColor(Color.parseColor("#999999"));
        MapControl.getInstance().setSelectMode(MapControl.SelectMode.NO_SELECT);
        MapControl.getInstance().cancelIdentify();
    }


    /**
     * Mode 3, count and area. Both inputs are shown and enabled, and the get-area button gets a
     * toggle handler. canSelectFeature is not reset here, so the toggle's state is whatever the
     * previous mode left, which is false after clickSingle or clickArea.
     */
    @OnClick(R.id.feature_accumulation_text)
    public void clickFeature(){
        mode=3;
        singleAccumulationText.setTextColor(Color.parseColor("#66696D"));
        singleAccumulationText.setBackgroundResource(R.drawable.shape_text_uncheck);
        areaAccumulationText.setTextColor(Color.parseColor("#66696D"));
        areaAccumulationText.setBackgroundResource(R.drawable.shape_text_uncheck);
        featureAccumulationText.setTextColor(Color.parseColor("#367AFF"));
        featureAccumulationText.setBackgroundResource(R.drawable.shape_text_check);

        treeNumText.setVisibility(View.VISIBLE);
        treeNumEdit.setVisibility(View.VISIBLE);
        treeNumDivide.setVisibility(View.VISIBLE);
        treeNumEdit.setEnabled(true);


        areaText.setVisibility(View.VISIBLE);
        areaEdit.setVisibility(View.VISIBLE);
        areaDivide.setVisibility(View.VISIBLE);
        areaEdit.setEnabled(true);
        getAreaText.setVisibility(View.VISIBLE);
        // Each tap flips canSelectFeature, sets the button colour to match, and switches the map
        // between SINGLE_SELECT and NO_SELECT; cancelIdentify runs only when turning off.
        getAreaText.setOnClickListener(v -> {
            if(canSelectFeature){
                //关闭选择要素模式
                canSelectFeature=false;
                getAreaText.setTextColor(Color.parseColor("#999999"));
                ToastUtil.toastShortMessage("获取面积功能已关闭");
                MapControl.getInstance().setSelectMode(MapControl.SelectMode.NO_SELECT);
                MapControl.getInstance().cancelIdentify();
            }else {
                //开启选择要素模式
                canSelectFeature=true;
                getAreaText.setTextColor(Color.parseColor("#367AFF"));
                ToastUtil.toastShortMessage("请点击选择要获取面积的小班");

                // A picked polygon reaches this view through foucsFeature, because show registered
                // it as the map listener.
                MapControl.getInstance().setSelectMode(MapControl.SelectMode.SINGLE_SELECT);
            }
        });
    }




    //计算结果
    @OnClick(R.id.sure_text_view)
    public void clickSure(){
        if(currentIndex==-1){
            ToastUtil.toastShortMessage("未选择树种");
            return;
        }

        AccumulationItem accumulationItem=accumulationItems.get(currentIndex);

        // For example, the first row gives A = 6.18599780/100000 = 0.0000618599780.
        double A=accumulationItem.coefficient/100000;

        String hStr= treeHeightEdit.getText().toString();
        if(StringTool.isEmpty(hStr)){
            ToastUtil.toastShortMessage("树高不能为空");
            return;
        }
        Double H=number(hStr,"树高");
        if(H==null) return;
        // Only exact zero gets this message; any other parsed value goes on to the formula.
        if(H==0) {
            ToastUtil.toastShortMessage("树高不能为0");
            return;
        }


        String dStr= breastDiameterEdit.getText().toString();
        if(StringTool.isEmpty(dStr)){
            ToastUtil.toastShortMessage("胸径不能为空");
            return;
        }
        Double D=number(dStr,"胸径");
        if(D==null) return;
        if(D==0){
            ToastUtil.toastShortMessage("胸径不能为0");
            return;
        }


        // Worked example with the first row, D=20 and H=15: 20^1.85575130 ≈ 259.65 and
        // 15^1.00705470 ≈ 15.289. V ≈ 0.0000618599780 × 259.65 × 15.289 ≈ 0.2456, which the
        // "#.0000" pattern prints as .2456, with no leading zero for values below 1.
        if (mode==1){
            double V=A*Math.pow(D,accumulationItem.diameterExponent)*Math.pow(H,accumulationItem.heightExponent);
            resultText.setText(new DecimalFormat( "#.0000" ).format(V));
            return;
        }

        // Reached only in modes 2 and 3, so the count input is visible here.
        String tnStr= treeNumEdit.getText().toString();
        if(StringTool.isEmpty(tnStr)){
            ToastUtil.toastShortMessage("株数不能为空");
            return;
        }
        Double TN=number(tnStr,"株数");
        if(TN==null) return;
        if(TN==0){
            ToastUtil.toastShortMessage("株数不能为0");
            return;
        }

        // The same tree with a count of 100 gives about 24.5587.
        if (mode==2){
            double V=A*Math.pow(D,accumulationItem.diameterExponent)*Math.pow(H,accumulationItem.heightExponent)*TN;
            resultText.setText(new DecimalFormat( "#.0000" ).format(V));
            return;
        }

        // Reached only in mode 3.
        String aStr= areaEdit.getText().toString();
        if(StringTool.isEmpty(aStr)){
            ToastUtil.toastShortMessage("面积不能为空");
            return;
        }
        Double AREA=number(aStr,"面积");
        if(AREA==null) return;
        if(AREA==0){
            ToastUtil.toastShortMessage("面积不能为0");
            return;
        }

        // The same tree with count 100 and area 2 gives about 49.1174; the result is rounded to
        // four decimals.
        double V=A*Math.pow(D,accumulationItem.diameterExponent)*Math.pow(H,accumulationItem.heightExponent)*TN*AREA;
        resultText.setText(new DecimalFormat( "#.0000" ).format(V));
    }


    /** The number in text, or null after a toast that the field's format is wrong. */
    private static Double number(String text, String field){
        try{
            return Double.parseDouble(text);
        }catch (NumberFormatException e){
            ToastUtil.toastShortMessage(field+"格式不正确");
            return null;
        }
    }

    /**
     * Empties the result and all four inputs but keeps the selected species and its coefficient
     * labels; close resets those separately.
     */
    @OnClick(R.id.clear_text_view)
    public void clickClear(){
        resultText.setText("");
        treeHeightEdit.setText("");
        breastDiameterEdit.setText("");
        treeNumEdit.setText("");
        areaEdit.setText("");
    }


    /**
     * Callbacks to the host; this class calls only closeSelectFeatureMode.
     */
    public interface OnCalculatorListener{
        void openSelectFeatureMode();
        void closeSelectFeatureMode();

    }

    /**
     * Long presses on map features are not handled here.
     */
    @Override
    public boolean longPressFeature(long layerId, Feature feature) {
        return false;
    }

    @Override
    public void clearSelection() {

    }

    @Override
    public void multiSelectFeature(long layerId, Feature feature, boolean isAddhhjxSelect) {

    }

    /**
     * Fills the area input from a focused map polygon and returns true. Any other geometry type
     * returns false and leaves the input alone. It writes the area whatever the current mode or
     * canSelectFeature, so it relies on the map select mode to produce picks only when wanted.
     */
    @Override
    public boolean foucsFeature(long layerId, Feature feature) {

        if(feature.getGeometry().getGeometryType()!= GeometryType.POLYGON){
            return false;
        }

        Geometry geometry= feature.getGeometry();
        double mj;
        if(geometry!=null){
            // Geodesic area of the polygon; the null unit argument leaves the area unit to the
            // library's default.
            mj= GeometryEngine.areaGeodetic(geometry,null, GeodeticCurveType.GEODESIC);
        }else{
            mj=0.0;
        }
        // Scaled by 0.0001 and rounded to four decimals, so a raw area of 25000 becomes 2.5000.
        areaEdit.setText(new DecimalFormat( "#.0000" ).format(mj*0.0001));
        return true;
    }

    /**
     * Losing focus keeps whatever area was last filled in.
     */
    @Override
    public void lostFoucsFeature() {

    }

    /**
     * Registers this view for map callbacks each time it opens; close sets the listener back to
     * null.
     */
    @Override
    protected void show() {
        super.show();
        MapControl.getInstance().setMapControlEventListener(this);
    }
}
