// Stand-in for the AFreeChart chart library (org.zendelio): told when a dataset's refresh() is called.
package org.zendelio.data.general;

import org.zendelio.data.xy.DefaultHighLowDataset;

public interface DatasetChangeListener {

    void datasetChanged(DefaultHighLowDataset dataset);
}
