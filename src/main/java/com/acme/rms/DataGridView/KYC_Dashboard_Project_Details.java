/*
 * Adapts a JSON array of project summary records into list rows, each showing twelve labelled
 * project figures such as capacity, land required and planned, and completion states. Each row's
 * text is a label, a colon and the element's string value, with an acre unit added to the two land
 * figures.
 */
package com.acme.rms.DataGridView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.acme.rms.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class KYC_Dashboard_Project_Details extends BaseAdapter {

    private final Context Context;
    private final JSONArray productList;

    public KYC_Dashboard_Project_Details(Context context, JSONArray productList)
    {
        this.Context = context;
        this.productList = productList;
    }

    @Override
    public int getCount() {
        return productList.length();
    }

    /**
     * Falls back to an empty object, after printing the error, when the element at position cannot
     * be read as an object; getView then leaves the whole row at the layout's text.
     */
    @Override
    public JSONObject getItem(int position) {
        JSONObject data;
        data = new JSONObject();
        try {
            data = productList.getJSONObject(position);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a fresh row for each call without reusing convertView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1. Create inflater
        LayoutInflater inflater = (LayoutInflater) Context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 2. Get rowView from inflater

        View rowView = inflater.inflate(R.layout.export_kyc_dashboard_project, null);

        JSONObject objJson = getItem(position);

        // 4. Set the text for textView

        TextView NAME = (TextView) rowView.findViewById(R.id.PROJECT_NAME);
        TextView PROJECT_TYPE = (TextView) rowView.findViewById(R.id.PROJECT_TYPE);
        TextView COMPANY_NAME = (TextView) rowView.findViewById(R.id.COMPANY_NAME);
        TextView CAPACITY_MW = (TextView) rowView.findViewById(R.id.CAPACITY_MW);
        TextView LAND_REQUIRED_IN_ACRE = (TextView) rowView.findViewById(R.id.LAND_REQUIRED_IN_ACRE);
        TextView LAND_PLANNED_IN_ACRE = (TextView) rowView.findViewById(R.id.LAND_PLANNED_IN_ACRE);
        TextView TSR_DONE = (TextView) rowView.findViewById(R.id.TSR_DONE);
        TextView FR_DONE = (TextView) rowView.findViewById(R.id.FR_DONE);
        TextView MUTATION_DONE = (TextView) rowView.findViewById(R.id.MUTATION_DONE);
        TextView GET_STAMP_DUTY_EX = (TextView) rowView.findViewById(R.id.GET_STAMP_DUTY_EX);
        TextView FORM_E = (TextView) rowView.findViewById(R.id.FORM_E);
        TextView KYC_DONE = (TextView) rowView.findViewById(R.id.KYC_DONE);


        try {

            // All twelve strings are built before any setText, so one missing key throws before
            // the first setText and leaves every view at the layout's text rather than showing a
            // partial row.
            String PROJECT_NAME = "PROJECT_NAME : " + objJson.getString("PROJECT_NAME");
            String PROJECT_TYPES = "PROJECT_TYPE : " + objJson.getString("PROJECT_TYPE");
            String COMPANY_NAMES = "COMPANY_NAME : " + objJson.getString("COMPANY_NAME");
            // getString also turns a numeric value into text, so a capacity of 12.5 shows as
            // CAPACITY_MW : 12.5.
            String CAPACITYS = "CAPACITY_MW : " + objJson.getString("CAPACITY_MW");
            // Labels differ from keys in places: LAND_REQUIRED_IN_ACRE with value 25 displays as
            // LAND_REQUIRED : 25 ACRE, and GET_STAMP_DUTY_EX is labelled STAMP_DUTY_EX.
            String LAND_REQUIREDS = "LAND_REQUIRED : " + objJson.getString("LAND_REQUIRED_IN_ACRE") + " ACRE";
            String LAND_PLANNEDS = "LAND_PLANNED : " + objJson.getString("LAND_PLANNED_IN_ACRE") + " ACRE";
            String TSR_DONES = "TSR_DONE : " + objJson.getString("TSR_DONE");
            String FR_DONES = "FR_DONE : " + objJson.getString("FR_DONE");
            String MUTATION_DONES = "MUTATION_DONE : " + objJson.getString("MUTATION_DONE");
            String GET_STAMP_DUTY_EXS = "STAMP_DUTY_EX : " + objJson.getString("GET_STAMP_DUTY_EX");
            // FORM_E is labelled as a status, so a value of Done shows as FORM_E STATUS : Done.
            String FORM_ES = "FORM_E STATUS : " + objJson.getString("FORM_E");
            String KYC_DONES = "KYC_DONE : " + objJson.getString("KYC_DONE");

            NAME.setText(PROJECT_NAME);
            PROJECT_TYPE.setText(PROJECT_TYPES);
            COMPANY_NAME.setText(COMPANY_NAMES);
            CAPACITY_MW.setText(CAPACITYS);
            LAND_REQUIRED_IN_ACRE.setText(LAND_REQUIREDS);
            LAND_PLANNED_IN_ACRE.setText(LAND_PLANNEDS);
            TSR_DONE.setText(TSR_DONES);
            FR_DONE.setText(FR_DONES);
            MUTATION_DONE.setText(MUTATION_DONES);
            GET_STAMP_DUTY_EX.setText(GET_STAMP_DUTY_EXS);
            FORM_E.setText(FORM_ES);
            KYC_DONE.setText(KYC_DONES);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // 7. return rowView
        return rowView;
    }


}
