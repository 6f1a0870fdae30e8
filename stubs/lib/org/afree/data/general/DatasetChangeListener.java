// Stand-in for the AFreeChart chart library (org.afree): told when a dataset's refresh() is called.
package org.afree.data.general;

import org.afree.data.xy.DefaultHighLowDataset;

/**
 * Receives the dataset itself rather than JFreeChart's DatasetChangeEvent.
 */
public interface DatasetChangeListener {

    void datasetChanged(DefaultHighLowDataset dataset);
}
