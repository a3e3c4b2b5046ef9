/*
 * Scans a list of strings and returns, in ascending order, the indexes of entries equal to a given
 * string or of all non-null entries; null entries never match.
 */
package oiz.labs.questiondechance.tool;

import java.util.LinkedList;
import java.util.List;

public class Tool {
	
	public static List<Integer> getStringPosition(List<String> _list, String _car){
		LinkedList<Integer> positions = new LinkedList<Integer>();
		for(int i=0;i<_list.size();i++){
			String obj = _list.get(i);
			if(obj != null && _car.equals(obj)){
				positions.add(i);
			}
		}
		return positions;
	}
	
	public static List<Integer> getPositions(List<String> _list){
		LinkedList<Integer> positions = new LinkedList<Integer>();
		for(int i=0;i<_list.size();i++){
			String obj = _list.get(i);
			if(obj != null){
				positions.add(i);
			}
		}
		return positions;
	}

}
