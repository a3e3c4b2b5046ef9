/*
 * Defines the wheel cells, each with a label, text colour, background drawable and shadow colour,
 * and builds a shuffled wheel whose make-up depends on the player count. The label comes from
 * either an amount or a fixed name, picked in toString. The list size sets the column count of the
 * adapter that shows the wheel.
 */
package oiz.labs.questiondechance.tool;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import oiz.labs.questiondechance.R;

public class CaseGenerator {

	// Liste des cases du jeu
	public enum Case{
		/**
		 * Constructor arguments are the amount or name, the text colour, the background drawable
		 * and the shadow colour.
		 */
		_0(0, Color.parseColor("#000000"), R.drawable.border_white, Color.parseColor("#ffffcc")),
		_50(50, Color.parseColor("#ffffff"), R.drawable.border_blue, Color.parseColor("#2f6699")),
		_100(100, Color.parseColor("#ffffff"), R.drawable.border_green, Color.parseColor("#53933f")),
		_150(150, Color.parseColor("#ffffff"), R.drawable.border_yellow, Color.parseColor("#bb6008")),
		_200(200, Color.parseColor("#ffffff"), R.drawable.border_green, Color.parseColor("#53933f")),
		_250(250, Color.parseColor("#ffffff"), R.drawable.border_yellow, Color.parseColor("#bb6008")),
		_300(300, Color.parseColor("#ffffff"), R.drawable.border_blue, Color.parseColor("#2f6699")),
		FLASH("FLASH", Color.parseColor("#ffffff"), R.drawable.border_green, Color.parseColor("#53933f")),
		PASSE("PASSE", Color.parseColor("#000000"), R.drawable.border_white, Color.parseColor("#ffffcc")),
		HOLD_UP("HOLD-UP", Color.parseColor("#ffffff"), R.drawable.border_blue, Color.parseColor("#2f6699")),
		BANQUEROUTE("KRASH", Color.parseColor("#ffffff"), R.drawable.border_red, Color.parseColor("#992f2f")),
		MYSTERE("MYSTERE", Color.parseColor("#ffffff"), R.drawable.border_violet, Color.parseColor("#6a3ab2")),
	; 
		  /**
		   * -1 marks a named cell; the amount constructor overwrites it and the name constructor
		   * leaves it, which toString uses to choose the label.
		   */
		  private int val = -1;
		  private String name = "";
		  private int background;
		  private int shadow;
		  private int color;
		  
		  Case(int value, int _color, int _background, int _shadow){
		    this.val = value;
		    this.background = _background;
		    this.shadow = _shadow;
		    this.color = _color;
		  }
		  
		  Case(String _name, int _color, int _background, int _shadow){
		    this.name = _name;
		    this.background = _background;
		    this.shadow = _shadow;
		    this.color = _color;
		  }
		  
		  public int getBackground(){return this.background;}
		  public int getShadow(){return this.shadow;}
		  public int getColor(){return this.color;}
		  
		  @Override
		  public String toString(){
			  // For example, _150 gives "150 " followed by EURO_SYMBOL, while BANQUEROUTE gives
			  // "KRASH" because its val is still -1.
			  return val != -1? val + " " + EURO_SYMBOL  : name;
		  }
	}
	
	/**
	 * Filled by the static block from the currency of Locale.FRANCE, so the symbol is set before
	 * any label is built; the field is public and not final.
	 */
	public static String EURO_SYMBOL = "";
	static{EURO_SYMBOL = Currency.getInstance(Locale.FRANCE).getSymbol();}
	
	/**
	 * Génère la liste des cases de la roue de la fortune
	 * @param nombre_joueur nombre de joueurs
	 * @return Liste de cases mélangée (List<Case>)
	 */
	public static List<Case> generate(int nombre_joueur){
		List<Case> list = new ArrayList<Case>();
		// One player leaves out _0, FLASH and HOLD_UP and gets three each of _50 and _100, two
		// each of _150 to _300 and MYSTERE, and one each of PASSE and BANQUEROUTE: 18 cells.
		if(nombre_joueur == 1){
			for(Case s : Case.values()){
				switch(s){
					case _0:break;
					case FLASH:break;
					case HOLD_UP:break;
					case _50: case _100:for(int i=0;i<3;i++){list.add(s);}break;
					case PASSE:for(int i=0;i<1;i++){list.add(s);}break;
					case BANQUEROUTE:for(int i=0;i<1;i++){list.add(s);}break;
					case MYSTERE:for(int i=0;i<2;i++){list.add(s);}break;
					default: for(int i=0;i<2;i++){list.add(s);}
				}
			}
		}
		else{
			// Any count other than 1, including 0 or negative, lands here: one each of _0, FLASH,
			// HOLD_UP and MYSTERE, two each of PASSE and BANQUEROUTE, and two of each of the six
			// amounts: 20 cells.
			for(Case s : Case.values()){
				switch(s){
					case _0: list.add(s);break;
					case FLASH: list.add(s);break;
					case PASSE: for(int i=0;i<2;i++){list.add(s);}break;
					case HOLD_UP: list.add(s);break;
					case BANQUEROUTE: for(int i=0;i<2;i++){list.add(s);}break;
					case MYSTERE: list.add(s);break;
					default: for(int i=0;i<2;i++){list.add(s);}
				}
			}
		}
		// Shuffled with the default random source, so each call gives a new order.
		Collections.shuffle(list);
		return list;
	}
}
