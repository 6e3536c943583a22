/*
 * Runs static compatibility analysis on the test HAP directory and returns the analysis text. The
 * language is en_US unless the message bundle's cn flag is exactly "true", in which case it is
 * zh_CN.
 */
package com.huawei.deveco.servicescoring.hos.testresult.sdk;

import com.huawei.deveco.servicescoring.hos.testapp.utils.CommonUtil;
import com.huawei.deveco.servicescoring.hos.utils.ScoringToolMessageBundle;
import com.huawei.deveco.staticanalysis.hos.UnpackingEntrance;

import java.util.HashMap;

public class StaticCompatibilitySdkService {

    /**
     * 对测试应用进行静态兼容性分析
     *
     * @return 分析结果
     */
    public String checkStaticCompatibility() {
        HashMap<String, String> map = new HashMap<>();
        map.put("language", "en_US");
        if ("true".equals(ScoringToolMessageBundle.message("scoring.tool.cn.flag"))) {
            map.put("language", "zh_CN");
        }
        // The directory fragment is written with backslashes and resolved by CommonUtil.
        String path = CommonUtil.getTestHapPath("\\scoring-tool\\test-haps");
        return UnpackingEntrance.startAnalysis(map, path, -1);
    }
}
