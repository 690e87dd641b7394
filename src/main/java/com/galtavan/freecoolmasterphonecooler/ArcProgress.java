package com.galtavan.freecoolmasterphonecooler;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The CPU and RAM gauges of activity_graph: circleprogress's arc, under the app's own name.
 */
public class ArcProgress extends com.github.lzyzsd.circleprogress.ArcProgress {

    /**
     * Layout inflation calls this two-argument constructor for a view declared in XML.
     */
    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
