/*
 * Adapts a JSON array of part master records into list rows showing part number, description,
 * category, creation date and creator.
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

public class RMSPartMasterExport extends BaseAdapter {

    private final Context Context;
    private final JSONArray productList;

    public RMSPartMasterExport(Context context, JSONArray productList)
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
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates the part row layout anew on every call without reusing convertView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1. Create inflater
        LayoutInflater inflater = (LayoutInflater) Context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 2. Get rowView from inflater

        View rowView = inflater.inflate(R.layout.export_rms_part_master_details, null);

        JSONObject objJson = getItem(position);

        // 4. Set the text for textView
        TextView PART_NUMBER = (TextView) rowView.findViewById(R.id.PART_NUMBER);
        TextView PART_DESCRIPTION = (TextView) rowView.findViewById(R.id.PART_DESCRIPTION);
        TextView PART_CATEGORY = (TextView) rowView.findViewById(R.id.PART_CATEGORY);
        TextView CREATED_ON = (TextView) rowView.findViewById(R.id.CREATED_ON);
        TextView CREATED_BY = (TextView) rowView.findViewById(R.id.CREATED_BY);

        // A missing key stops filling at that field; without PART_CATEGORY, only part number and
        // description are filled.
        try {
            PART_NUMBER.setText(objJson.getString("PART_NUMBER"));
            PART_DESCRIPTION.setText(objJson.getString("PART_DESCRIPTION"));
            PART_CATEGORY.setText(objJson.getString("PART_CATEGORY"));
            CREATED_ON.setText(objJson.getString("CREATED_ON"));
            CREATED_BY.setText(objJson.getString("CREATED_BY"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 7. return rowView
        return rowView;
    }

}
