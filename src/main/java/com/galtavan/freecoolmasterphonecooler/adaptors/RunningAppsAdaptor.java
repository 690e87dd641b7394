/*
 * Feeds RecyclerView rows from the static HomeScreen.runningList. Both the item count and each
 * bound row read that list directly, so the adapter must be notified whenever the list changes.
 * Each holder finds its child views once, when it is created, and binding then only sets the
 * label, icon and checkbox.
 */
package com.galtavan.freecoolmasterphonecooler.adaptors;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavan.freecoolmasterphonecooler.App;
import com.galtavan.freecoolmasterphonecooler.HomeScreen;
import com.galtavan.freecoolmasterphonecooler.R;

public class RunningAppsAdaptor extends  RecyclerView.Adapter<RunningAppsAdaptor.MyViewHolder>{


    /**
     * This inflater is created once from the constructor's context and is reused for every row.
     */
    LayoutInflater mInflater;
    Context context;

    public RunningAppsAdaptor(Context context) {
        this.context=context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // RecyclerView passes the view type as the second argument, and it is ignored here because
        // every row uses running_item. Inflating with a null parent drops the root's layout
        // params.
        View view=mInflater.inflate(R.layout.running_item, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title.setText(HomeScreen.runningList.get(position).getLabel());
       holder.icon.setBackgroundDrawable(HomeScreen.runningList.get(position).getIcon());

        // The checkbox is set in both branches because holders are reused for different positions
        // and keep their last state.
        if (HomeScreen.runningList.get(position).isChk()) {
            holder.chk.setChecked(true);
        } else {
            holder.chk.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return HomeScreen.runningList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private final TextView title;
        private final ImageView icon;
        private final CheckBox chk;

        /**
         * The title typeface is applied once, here, rather than on each bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.textView5);
            title.setTypeface(App.RobotoRegular);
            icon = (ImageView) itemView.findViewById(R.id.imageView2);
            chk = (CheckBox) itemView.findViewById(R.id.checkBox);
        }
    }



}
