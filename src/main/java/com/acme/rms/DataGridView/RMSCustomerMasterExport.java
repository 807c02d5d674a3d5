/*
 * Adapts a JSON array of customer records into list rows showing customer name, address, contact
 * name and number, email id, GST number and creator. getView inflates a new row per call and
 * copies each string field from the element at that position.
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

public class RMSCustomerMasterExport extends BaseAdapter {

    private final Context Context;
    private final JSONArray productList;

    public RMSCustomerMasterExport(Context context, JSONArray productList)
    {
        this.Context = context;
        this.productList = productList;
    }

    @Override
    public int getCount() {
        return productList.length();
    }

    /**
     * An unreadable position yields an empty object; the first getString in getView then throws,
     * leaving the whole row at its layout defaults.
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
     * Always 0, whatever the position.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1. Create inflater
        LayoutInflater inflater = (LayoutInflater) Context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 2. Get rowView from inflater

        View rowView = inflater.inflate(R.layout.export_rms_customer_details, null);

        JSONObject objJson = getItem(position);

        // 4. Set the text for textView
        TextView CUSTOMER_NAME = (TextView) rowView.findViewById(R.id.CUSTOMER_NAME);
        TextView ADDRESS = (TextView) rowView.findViewById(R.id.ADDRESS);
        TextView CONTACT_NAME = (TextView) rowView.findViewById(R.id.CONTACT_NAME);
        TextView CONTACT_NUMBER = (TextView) rowView.findViewById(R.id.CONTACT_NUMBER);
        TextView EMAIL_ID = (TextView) rowView.findViewById(R.id.EMAIL_ID);
        TextView GST_NUMBER = (TextView) rowView.findViewById(R.id.GST_NUMBER);
        TextView CREATED_BY = (TextView) rowView.findViewById(R.id.CREATED_BY);

        // Keys are read in display order and the first missing one stops the rest; for example,
        // without GST_NUMBER the first five fields are filled while GST number and creator keep
        // the layout's text.
        try {
            CUSTOMER_NAME.setText(objJson.getString("CUSTOMER_NAME"));
            ADDRESS.setText(objJson.getString("ADDRESS"));
            CONTACT_NAME.setText(objJson.getString("CONTACT_NAME"));
            CONTACT_NUMBER.setText(objJson.getString("CONTACT_NUMBER"));
            EMAIL_ID.setText(objJson.getString("EMAIL_ID"));
            GST_NUMBER.setText(objJson.getString("GST_NUMBER"));
            CREATED_BY.setText(objJson.getString("CREATED_BY"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 7. return rowView
        return rowView;
    }


}
