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

import java.util.ArrayList;

public class CustomArrayAdapter extends ArrayAdapter<String> {
    /**
     * Same list handed to the superclass, so the row read here is the one the adapter counts at
     * this position.
     */
    private ArrayList<String> _objects;
    /**
     * Date the list is shown for; each task is tested against it for the repeat-today, late and
     * today styles.
     */
    private String _selectedDate;

    public CustomArrayAdapter(Context context, int textViewResourceId, ArrayList<String> objects, String selectedDate) {
        super(context, textViewResourceId, objects);
        _objects = objects;
        _selectedDate = selectedDate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Reuses the recycled row when one is given, otherwise inflates the item layout.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item, null);
        }

        String taskDescription = _objects.get(position);
        String taskName = Task.getNameFromDescription(taskDescription);
        // Resets colour to black and style to normal first because recycled views keep the style
        // of their previous row.
        TextView tt =  getItemTextView(v);
		if (taskName != null) {
			Task task = ToDoManagement.getTask(taskName);
			
			// The first matching state wins, so a repeatable task is never styled late or today. A
			// task matching none of them keeps the plain reset style.
			if (task != null) {
				if (task.isRepeatableAndToday(_selectedDate)) {
					tt = getRepeatableTodayTextView(v);
				}
				else if (task.isRepeatable()) {
					tt = getRepeatableTextView(v);
				}
				else if (task.isDateLate(_selectedDate)) {
					tt = getLateItemTextView(v);
				}
				else if (task.isToday(_selectedDate)) {
					tt = getDailyTextView(v);
				}
			}
			else {
				// The name matched no task (getTask also returns null for the "+ Add Item" row),
				// so the row is shown bold black.
				tt = getFirstItemTextView(v);
			}
		}
		tt.setText(taskDescription);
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
    
    /**
     * Only sets the colour, so the typeface stays as getItemTextView reset it.
     */
    public TextView getLateItemTextView(View v) {
    	TextView tt;
        tt = (TextView) v.findViewById(R.id.itemName);
        tt.setTextColor(Color.RED);
    	return tt;
    }
    
    public TextView getFirstItemTextView(View v) {
    	TextView tt;
    	tt = (TextView) v.findViewById(R.id.itemName);
        tt.setTextColor(Color.BLACK);
    	tt.setTypeface(null, Typeface.BOLD);
    	return tt;
    }
    
    public TextView getDailyTextView(View v) {
    	TextView tt;
    	tt = (TextView) v.findViewById(R.id.itemName);
        tt.setTextColor(Color.BLUE);
    	return tt;
    }
}
