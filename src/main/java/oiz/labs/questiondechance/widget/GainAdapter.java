/*
 * Shows the wheel cells as a grid of "?" tiles and reveals them by state. While running,
 * updateCurrentPosition draws a random index that getView marks in red; after stop the index is
 * frozen and only that tile shows its cell; showAll reveals every tile. updateCurrentPosition does
 * not notify, so the caller must refresh the view after each draw.
 */
package oiz.labs.questiondechance.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

import oiz.labs.questiondechance.R;
import oiz.labs.questiondechance.tool.CaseGenerator.Case;

public class GainAdapter extends BaseAdapter {
	/**
	 * When true, updateCurrentPosition keeps current_position, so the chosen cell stays fixed
	 * until start is called.
	 */
	private boolean isStopped;
    private Activity mActivity;
    private List<Case> mData;
    /**
     * Index of the highlighted or chosen cell, always in 0 to size-1 because it is drawn with
     * nextInt(size).
     */
    private int current_position = 0;
    private LayoutInflater INFLATER=null;
    /**
     * Static and shared by every instance, so the last adapter built sets it for all of them.
     */
    public static int COL_NUM = 0;
    public static int LIG_NUM = 0;
    
    private boolean toShowAll;
    private Random rand;
    
    public void showAll(){
		toShowAll = true;
		notifyDataSetChanged();
	}
	
	public void maskAll(){
		toShowAll = false;
		notifyDataSetChanged();
	}
	
	public boolean isStopped(){
		return isStopped;
	}
	
	public void stop(){
		isStopped = true;
	}
	
	public void start(){
		isStopped = false;
	}
	
	public GainAdapter(Activity activity, List<Case> list) {
        mActivity = activity;
        INFLATER = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = list;
        rand = new Random();
        // 18 cells give 3 columns and 20 give 4; the list needs at least five cells, because
        // getView divides the screen width by this value.
        COL_NUM = mData.size()/5;
        toShowAll = false;
        // A new adapter starts in the running state, so the first draws move the highlight.
        start();
    }
	
	public void updateCurrentPosition(){
		if(!isStopped){current_position = rand.nextInt(mData.size());}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}
	
	/**
	 * Returns the cell at the last drawn index, which is the wheel result once stop has been
	 * called.
	 */
	public Object getCurrentItem() {
		return mData.get(current_position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = null;
		View vi=convertView;
	    // Only newly inflated views are sized; recycled views keep their earlier width and text
	    // size.
	    if(convertView==null){
	        vi = INFLATER.inflate(R.layout.gain_layout, null);
	        DisplayMetrics displaymetrics = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// Width is the screen width over the column count minus 10 px, e.g. 1080 px over 4
			// columns gives 260 px.
			LayoutParams params = new LayoutParams(displaymetrics.widthPixels/(COL_NUM)-10, LayoutParams.WRAP_CONTENT);
			textView =(TextView)vi.findViewById(R.id.gain_tv);
			textView.setLayoutParams(params);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			textView.setGravity(Gravity.CENTER);
	    }
	    else{
	    	textView =(TextView)convertView.findViewById(R.id.gain_tv);
	    }
	    // showAll takes priority over the stopped and running states.
	    if(toShowAll){
		    Case generated = mData.get(position);
		    textView.setText(generated.toString());
	    	textView.setTextColor(generated.getColor());
	    	textView.setShadowLayer(1.0f, 1.0f, 1.0f, generated.getShadow());
	    	textView.setBackgroundResource(generated.getBackground());
	    }
	    else{
		    // When stopped, only the chosen tile shows its cell, with its own colours.
		    if(isStopped){
		    	//ONLY ONE SHOWED
		    	if(current_position == position){
		    		Case generated = mData.get(position);
				    textView.setText(generated.toString());
			    	textView.setTextColor(generated.getColor());
			    	textView.setShadowLayer(1.0f, 1.0f, 1.0f, generated.getShadow());
			    	textView.setBackgroundResource(generated.getBackground());
			    }
			    else{
			    	textView.setText("?");
			    	textView.setTextColor(Color.WHITE);
			    	textView.setShadowLayer(1.0f, 1.0f, 1.0f, Color.parseColor("#6a3ab2"));
			    	textView.setBackgroundResource(R.drawable.border_violet);
			    }
		    }
		    else{
		    	//ANIMATING
		    	if(current_position == position){
				    textView.setText("?");
			    	textView.setTextColor(Color.RED);
			    	textView.setShadowLayer(1.0f, 1.0f, 1.0f, Color.parseColor("#6a3ab2"));
			    	textView.setBackgroundResource(R.drawable.border_violet);
				}
				else{
			    	textView.setText("?");
			    	textView.setTextColor(Color.WHITE);
			    	textView.setShadowLayer(1.0f, 1.0f, 1.0f, Color.parseColor("#6a3ab2"));
			    	textView.setBackgroundResource(R.drawable.border_violet);
				}
		    }
	    }
	    return textView;
	}

}
