/*
 * Backs an expandable list with two parallel lists: groups holds competition names and children
 * holds, at the same index, the Partido records of that competition. addItem finds or creates the
 * group for an item, then either refreshes the record with the same id or appends the item.
 * clearChildren empties every group, and clearEmpty then drops groups left without records,
 * removing from both lists so their indexes stay matched. The view methods read these lists to
 * fill group headers and rows, showing scores in a font loaded from the app's assets.
 */
package com.lannevex.Autocid;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PartidoExpandableAdapter extends BaseExpandableListAdapter {
	private ArrayList<String> groups;
	private ArrayList<ArrayList<Partido>> children; 
	private Typeface tf;
	
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	private Context context;
	public PartidoExpandableAdapter(Context context,ArrayList<String> groups, ArrayList<ArrayList<Partido>> children){
	    tf = Typeface.createFromAsset(context.getAssets(), "font/digital-7.ttf");
		
		this.context = context;
        this.groups = groups;
        this.children = children;
        // Appends one empty child list per existing group so index i of children pairs with index
        // i of groups; this pairing holds only if the children list passed in starts empty.
        for (int i=0;i<groups.size();i++){
            children.add(new ArrayList<Partido>());
        }
    }   
    public void addItem(Partido item){
    	boolean done = false;
    	if(!groups.contains(item.getmCompeticion())){
            groups.add(item.getmCompeticion());
        }
        // A new name is appended at the end, so its index equals the old group count and children
        // grows by one to cover it; e.g. groups [A, B] and an item in C gives index 2, children
        // size 2 < 3, so a third list is added.
        int index = groups.indexOf(item.getmCompeticion());
        if(children.size() < index + 1){
            children.add(new ArrayList<Partido>());
        }
        
        // Linear scan by mID; a hit copies only score, period and time onto the stored object and
        // stops. Example: stored id 7 at 80-75 and incoming id 7 at 82-75 leave one row showing
        // 82-75.
        for(Partido partido : children.get(index)){
        	if(partido.getmID() == item.getmID()){
        		partido.setmScoreA(item.getmScoreA());
        		partido.setmScoreB(item.getmScoreB());
        		partido.setmCuarto(item.getmCuarto());
        		partido.setmTiempo(item.getmTiempo());
        		done = true;
        		break;
        	}
        }
        if(!done){
        	children.get(index).add(item);
        }
    }
    
    /**
     * Keeps every group and its list object, only emptying them, so items can be re-added with
     * addItem before clearEmpty removes competitions that got none.
     */
    public void clearChildren() {
    	for (int i=0;i<groups.size();i++){
            children.get(i).clear();
        }
    }
    
    public void clearEmpty(){
        // Recorre hacia atras para que los indices de grupos e hijos sigan alineados
        for (int i=groups.size()-1;i>=0;i--){
            if(children.get(i).isEmpty()){
               groups.remove(i);
               children.remove(i);
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
            return children.get(groupPosition).get(childPosition);
    }


    //Devuelve la posicion del hijo
    //Identificador unico
    @Override
    public long getChildId(int groupPosition, int childPosition) {
            // The id is the child's position in its group, so rows in different groups share ids.
            return childPosition;
    }


    //Devuelve la vista de cada hijo del grupo
    @Override
    public View getChildView(int groupPosition, int childPosition,
                    boolean isLastChild, View convertView, ViewGroup parent) {
    	
    	Partido partido = (Partido) getChild(groupPosition,childPosition);
    	
    	// Inflates only when no recycled view is given; a recycled row still holds old text, so
    	// every field below is set on each call.
    	if (convertView==null)
		{
			LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.partido, null);
		}
    	
    	TextView tvTeamA = (TextView) convertView.findViewById(R.id.tvTeamA);
    	TextView tvTeamB = (TextView) convertView.findViewById(R.id.tvTeamB);
    	TextView tvCuarto = (TextView) convertView.findViewById(R.id.tvCuarto);
    	TextView tvScoreA = (TextView) convertView.findViewById(R.id.tvScoreA);
    	TextView tvScoreB = (TextView) convertView.findViewById(R.id.tvScoreB);
    	TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);

    	tvScoreA.setTypeface(tf);
    	tvScoreB.setTypeface(tf);
    	
    	tvTeamA.setText(partido.getmTeamA());
    	tvTeamB.setText(partido.getmTeamB());
    	tvScoreA.setText(Integer.toString(partido.getmScoreA()));
    	tvScoreB.setText(Integer.toString(partido.getmScoreB()));
    	tvTime.setText(partido.getmTiempo());
    	// The period is shown as the number plus " - ", e.g. 3 becomes "3 - ".
    	tvCuarto.setText(Integer.toString(partido.getmCuarto()).concat(" - "));
    	
            return convertView;
    }


    //Devuelve el numero de hijos del grupo seleccionado
    @Override
    public int getChildrenCount(int groupPosition) {
            return children.get(groupPosition).size();
    }


    @Override
    public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
    }


    //Devuelve el numero de padres
    @Override
    public int getGroupCount() {
            return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
            return groupPosition;
    }


    //Crea o devuelve el layout del grupo
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
            String group = (String) getGroup(groupPosition);
            if(convertView == null){
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.group_layout, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tvGroup);
            tv.setText(group);
            return convertView;
    }

    @Override
    public boolean hasStableIds() {
            return true;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
    }

}
