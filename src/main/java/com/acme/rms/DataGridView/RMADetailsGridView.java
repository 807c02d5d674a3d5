/*
 * Adapts a JSON array of return records into list rows, each showing RMA number, customer name and
 * repair status with the part, malfunction, serial, shipping and warranty fields of one array
 * element. getView inflates the row layout on each call and copies the element's string fields
 * into it.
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

public class RMADetailsGridView extends BaseAdapter {

    private final Context Context;
    private final JSONArray productList;

    public RMADetailsGridView(Context context, JSONArray productList)
    {
        this.Context = context;
        this.productList = productList;
    }

    @Override
    public int getCount() {
        return productList.length();
    }

    /**
     * Returns the element at position, or an empty object after printing the error when it is
     * missing or not an object.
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
     * Constant 0 for every row.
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

        View rowView = inflater.inflate(R.layout.rms_rma_details, null);

        JSONObject objJson = getItem(position);
        // 4. Set the text for textView
        TextView RMA_NUMBER = (TextView) rowView.findViewById(R.id.RMA_NUMBER);
        TextView CUSTOMER_NAME = (TextView) rowView.findViewById(R.id.CUSTOMER_NAME);
        TextView REPAIR_STATUS = (TextView) rowView.findViewById(R.id.REPAIR_STATUS);
        TextView PART_NUMBER = (TextView) rowView.findViewById(R.id.PART_NUMBER);
        TextView MALFUNCTION_DESCRIPTION = (TextView) rowView.findViewById(R.id.MALFUNCTION_DESCRIPTION);
        TextView SERIAL_NUMBER = (TextView) rowView.findViewById(R.id.SERIAL_NUMBER);
        TextView SHIPPED_DATE = (TextView) rowView.findViewById(R.id.SHIPPED_DATE);
        TextView WARRANTY_TYPE = (TextView) rowView.findViewById(R.id.WARRANTY_TYPE);

        // Fields are set in this order until the first missing key throws; RMA_NUMBER,
        // CUSTOMER_NAME and REPAIR_STATUS come last, so a record without SHIPPED_DATE shows its
        // part, malfunction and serial values but none of those three.
        try {
            PART_NUMBER.setText(objJson.getString("PART_NUMBER"));
            MALFUNCTION_DESCRIPTION.setText(objJson.getString("MALFUNCTION_DESCRIPTION"));
            SERIAL_NUMBER.setText(objJson.getString("SERIAL_NUMBER"));
            SHIPPED_DATE.setText(objJson.getString("SHIPPED_DATE"));
            WARRANTY_TYPE.setText(objJson.getString("WARRANTY_TYPE"));
            RMA_NUMBER.setText(objJson.getString("RMA_NUMBER"));
            CUSTOMER_NAME.setText(objJson.getString("CUSTOMER_NAME"));
            REPAIR_STATUS.setText(objJson.getString("REPAIR_STATUS"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 7. return rowView
        return rowView;
    }


}
