package com.briravo.daynizer.Graphical;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.laeti.daynizer.R;
import com.briravo.daynizer.Task;
import com.briravo.daynizer.ToDoManagement;
import com.briravo.daynizer.Tools.Utils;

import java.util.ArrayList;

public class CustomCalendarArrayAdapter extends ArrayAdapter<String> {
    /**
     * Same list handed to the superclass, so the row read here is the one the adapter counts at
     * this position.
     */
    private ArrayList<String> _objects;
    private String _selectedDate;
    
    public CustomCalendarArrayAdapter(Context context, int textViewResourceId, ArrayList<String> objects, String selectedDate) {
        super(context, textViewResourceId, objects);
        _objects = objects;
        _selectedDate = selectedDate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item, null);
        }
        String elementDescription = _objects.get(position);
        // Rows here hold schedule text, so the name comes from getNameFromSchedule rather than the
        // description parser used for plain task lists.
        String elementName = Task.getNameFromSchedule(elementDescription);
        Task elementTask = ToDoManagement.getTask(elementName);
        TextView tt =  getItemTextView(v);
        String strTime = Utils.getCurrentTime();
        String todayDate = Utils.getCurrentDate();
        // The clock and today's date are read for each row drawn. taskIsToday gates the time
        // checks, so a schedule for another day never shows late or current.
        boolean taskIsToday = _selectedDate.equals(todayDate);
        // DO NOT modify the order under
        if (elementTask.isDone()) {
			tt = getDoneItemTextView(v);
		} 
		else if (elementTask.isRepeatableAndToday(_selectedDate)) {
			tt = getRepeatableTodayTextView(v);
		} 
		else if (elementTask.isRepeatable()) {
	       tt = getRepeatableTextView(v);
		} 
		else if (taskIsToday && elementTask.isTimeLate(strTime)) {
			tt = getLateItemTextView(v);
		}
		else if (taskIsToday && elementTask.isCurrent(strTime)) {
			tt = getCurrentItemTextView(v);
		}
        tt.setText(elementDescription);
        return v;
    }

    // TODO : optimize it using a template Element of type TextView
    public TextView getItemTextView(View v) {
        TextView tt;
        tt = (TextView) v.findViewById(R.id.itemName);
        tt.setTextColor(Color.BLACK);
        tt.setTypeface(null, Typeface.NORMAL);
        return tt;
    }

    public TextView getRepeatableTextView(View v) {
        TextView tt;
        tt = (TextView) v.findViewById(R.id.itemName);
        tt.setTextColor(Color.MAGENTA);
        tt.setTypeface(null, Typeface.ITALIC);
        return tt;
    }

    public TextView getRepeatableTodayTextView(View v) {
        TextView tt;
        tt = (TextView) v.findViewById(R.id.itemName);
        tt.setTextColor(Color.BLUE);
        tt.setTypeface(null, Typeface.ITALIC);
        return tt;
    }

    public TextView getLateItemTextView(View v) {
        TextView tt;
        tt = (TextView) v.findViewById(R.id.itemName);
        tt.setTextColor(Color.RED);
        return tt;
    }

    /**
     * Only recolours, so the typeface stays normal from the reset.
     */
    public TextView getDoneItemTextView(View v) {
        TextView tt;
        tt = (TextView) v.findViewById(R.id.itemName);
        tt.setTextColor(Color.DKGRAY);
        return tt;
    }
    
    /**
     * The only bold style in this adapter.
     */
    public TextView getCurrentItemTextView(View v) {
        TextView tt;
        tt = (TextView) v.findViewById(R.id.itemName);
        tt.setTextColor(Color.GREEN);
        tt.setTypeface(null, Typeface.BOLD);
        return tt;
    }
}
