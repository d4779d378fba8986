/*
 * Callback that hands a finished rubbish scan's groups and total size over.
 */
package com.valsavik.cleaner.rubbish.behavior;

import com.valsavik.cleaner.rubbish.bean.RubbishInfo;

import java.util.ArrayList;

public interface ScanBehavior {

    void scanFinish(ArrayList<RubbishInfo> infos,long sumSize);
}
