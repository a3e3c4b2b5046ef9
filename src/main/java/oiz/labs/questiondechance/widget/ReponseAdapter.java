/*
 * Holds a puzzle answer one character per cell, tracks which cells are revealed and how many
 * remain hidden, and draws the cells as an 18-column grid. The constructor reveals separator
 * characters; addToShow reveals further cells and counts letters_left down until isSolved() turns
 * true. getText gives the masked answer, and getReponse gives the full answer for the typed-guess
 * check in isSolved(String).
 */
package oiz.labs.questiondechance.widget;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import oiz.labs.questiondechance.R;

public class ReponseAdapter extends BaseAdapter {
	private Activity mActivity;
	/**
	 * Number of cells still hidden; it reaches 0 exactly when every index of the answer has been
	 * revealed once.
	 */
	private int letters_left = 0;
    private LayoutInflater INFLATER=null;
    public static String SPACE = " ";
    private boolean toShowAll;
    private LinkedList<String> mData;
    /**
     * Indexes of revealed cells; a set, so revealing the same index twice changes nothing.
     */
    private Set<Integer> mIndexToShow;
    /**
     * Public and static, so the column count used for sizing is shared by all instances.
     */
    public static int COL_NUM = 18;
    public static int LIG_NUM = 5;
    
    private String [] tab;
	
	/**
	 * The answer is first laid out on a grid of 5 rows by 18 columns, one word per row, each word
	 * centred, from a row picked by the word count. The grid is then thrown away, and mData,
	 * mIndexToShow and letters_left are rebuilt from the raw answer.
	 */
	public ReponseAdapter(Activity activity, String reponse) {
		mActivity = activity;
		INFLATER = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		toShowAll = false;
        mData = new LinkedList<String>();
        mIndexToShow = new HashSet<Integer>();
        for(int k=0;k<LIG_NUM*COL_NUM;k++){
        	mData.add(null);
        }
        
        // SHOW GRID
        tab = reponse.split(SPACE);
        
        int lig_pos = 0;
        // Answers of six or more words keep row 0; cells past the 90 of the grid are not filled.
        switch(tab.length){
        	case 1 : lig_pos = 2;break;
        	case 2 : lig_pos = 2;break;
        	case 3 : lig_pos = 1;break;
        	case 4 : lig_pos = 1;break;
        	case 5 : lig_pos = 0;break;
        }
        
        for(String s : tab){
        	letters_left += s.length();
        	
        	// Centres the word on its row, e.g. a four-letter word on row 2 starts at (18-4)/2 +
        	// 2*18 = 43; words longer than 18 start before their row and are clipped by the check
        	// below.
        	int col_pos = (COL_NUM - s.length())/2 + lig_pos*COL_NUM;
        	
        	for(char c : s.toCharArray()){
        		if(col_pos >= 0 && col_pos < mData.size()){
        			mData.set(col_pos, String.valueOf(c));
        			if(c == '-' || c == '\'' || c == '.'){addToShow(col_pos);}
        		}
        		col_pos++;
        	}
        	lig_pos++;
        }
        
        
        // END OF GRID
        // POUR LE CHECK DE LA REPONSE AU FINAL
        mData = new LinkedList<String>();
        // Cleared because the grid pass stored grid indexes, which do not match positions in the
        // raw answer.
        mIndexToShow.clear();
        
        for(char c : reponse.toCharArray()){
    		mData.add(String.valueOf(c));
    	}
        
        // Reset here so the decrements from the grid pass do not carry over; the loop below
        // subtracts one for each separator.
        letters_left = mData.size();
        
        // Unlike the grid pass, spaces are counted as shown; e.g. "L'ETE EST" has 9 characters,
        // with one apostrophe and one space, so letters_left ends at 7.
        List<String> l = Arrays.asList(String.valueOf('-'),String.valueOf('\''),String.valueOf('.'),String.valueOf(' '));
        for(int i=0;i<mData.size();i++){
        	if(l.contains(mData.get(i))){
        		addToShow(i);
        	}
        }
	}
	
	public void showAll(){
		toShowAll = true;
		notifyDataSetChanged();
	}
	
	public void maskAll(){
		toShowAll = false;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own list, so changes made through it change what is drawn.
	 */
	public LinkedList<String> getDatas(){
		return mData;
	}
	
	/**
	 * The count drops only for an index that is not shown yet.
	 */
	public void addToShow(int _index){
		// HashSet.add returns false for an index already present, which stops a double decrement.
		if(mIndexToShow.add(_index)){
			letters_left--;
		}
	}
	
	public boolean isSolved(){
		return letters_left == 0;
	}
	
	public boolean isSolved(String _reponse){
		// Both sides turn '.', '\'' and '-' into spaces, so "C-EST" matches "C'EST"; case and
		// spacing must still match exactly.
		String in = _reponse.replace('.', ' ').replace('\'', ' ').replace('-', ' ');
		String ans = getReponse().replace('.', ' ').replace('\'', ' ').replace('-', ' ');
		return in.equals(ans);
	}

	@Override
	public int getCount() {return mData.size();}

	@Override
	public Object getItem(int position) {return mData.get(position);}

	@Override
	public long getItemId(int position) {return 0;}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = null;
		View vi=convertView;
	    if(convertView==null){
	        vi = INFLATER.inflate(R.layout.reponse_layout, null);
	        DisplayMetrics displaymetrics = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// Each cell is a column of the screen width minus 1 px and the text is 4 px smaller,
			// e.g. 1080 px gives 59 px cells with 56 px text.
			LayoutParams params = new LayoutParams(displaymetrics.widthPixels/(COL_NUM)-1, LayoutParams.WRAP_CONTENT);
			textView =(TextView)vi.findViewById(R.id.reponse_tv);
			textView.setLayoutParams(params);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,displaymetrics.widthPixels/COL_NUM - 4);
			textView.setGravity(Gravity.CENTER);
	    }
	    else{
	    	textView =(TextView)convertView.findViewById(R.id.reponse_tv);
	    }
	    
	    // With showAll, revealed cells stay white and hidden ones show in light red.
	    if(toShowAll && mData.get(position) != null){
	    	textView.setText(mData.get(position));
	    	textView.setBackgroundResource(R.drawable.action_white_light_no_padding);
	    	if(mIndexToShow.contains(position)){
		    	textView.setTextColor(mActivity.getResources().getColor(R.color.white));
		    }
		    else{
		    	textView.setTextColor(mActivity.getResources().getColor(R.color.red_light));
		    }
	    }
	    else if(mIndexToShow.contains(position) && mData.get(position) != null){
	    	textView.setText(mData.get(position));
	    	textView.setTextColor(mActivity.getResources().getColor(R.color.white));
	    	textView.setBackgroundResource(R.drawable.action_white_light_no_padding);
	    }
	    else if(mData.get(position) != null){
	    	textView.setText("");
	    	textView.setBackgroundResource(R.drawable.action_white_light_no_padding);
	    }
	    else{
	    	textView.setText("");
	    	textView.setBackgroundResource(R.drawable.action_blue_light_normal_no_padding_2);
	    }
	    return textView;
	}
	
	/**
	 * Hidden characters become '*', e.g. "L'ETE" with only the apostrophe revealed gives "*'***";
	 * null cells are skipped.
	 */
	public String getText(){
		StringBuilder sb = new StringBuilder();
		for(int pos=0;pos<mData.size();pos++){
			String s = mData.get(pos);
			if(s!=null){
				if(mIndexToShow.contains(pos)){
					sb.append(s);
				}
				else{
					sb.append('*');
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Joins every non-null cell, whether revealed or not.
	 */
	public String getReponse(){
		StringBuilder sb = new StringBuilder();
		for(int pos=0;pos<mData.size();pos++){
			String s = mData.get(pos);
			if(s!=null){
				sb.append(s);
			}
		}
		return sb.toString();
	}

}
