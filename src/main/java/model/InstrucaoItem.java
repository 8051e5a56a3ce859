/*
 * A Serializable holder of resource ids and a page position, with no logic; callers set all of its
 * public fields.
 */
package model;

import java.io.Serializable;

/** One page of the first-access instructions: image, title, text and background colour. */
public class InstrucaoItem implements Serializable {

    public int position;
    public int imageResId;
    public int titleResId;
    public int descriptionResId;
    public int backgroundColorResId;
    /** True when the ids above are resources of this app. */
    public boolean fromResources;
}
