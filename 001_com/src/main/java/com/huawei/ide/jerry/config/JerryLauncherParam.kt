package com.huawei.ide.jerry.config

import com.huawei.dap.framework.LauncherParamBase
import com.huawei.dap.util.ShellUtils
import com.huawei.deveco.build.ohos.api.HvigorModuleBuildPathInfo
import com.huawei.deveco.hos.tools.idea.common.path.BuildPathInfo
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel
import com.huawei.deveco.sourcemap.util.ModuleManager
import com.huawei.ide.jerry.util.JerryModuleManager
import com.huawei.ide.jerry.util.JerryUtils
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.io.exists
import java.nio.file.Paths

class JerryLauncherParam(onDebug: Boolean) : LauncherParamBase(5001, "127.0.0.1") {
  val logger = Logger.getInstance(JerryLauncherParam::class.java)

  /**
   *  [adapterDir] jerry adapter path
   */
  var adapterDir = JerryUtils.getJerryServerBasePath() ?: ""

  /**
   * [adapterPort]: adapter_server port
   */
  var adapterPort = super.getConnectablePort(4711)

  var isDebug = onDebug

  /**
   * [deviceType] target device type
   */
  var deviceType: String? = null

  /**
   * [shapeAndResolution] extra device parameters such as shape and resolution
   */
  var shapeAndResolution = mapOf<String, String>()


  fun setDeviceType(deviceType: String): JerryLauncherParam {
    this.deviceType = deviceType
    return this
  }

  fun setShapeAndResolution(shapeAndResolution: Map<String, String>): JerryLauncherParam {
    this.shapeAndResolution = shapeAndResolution
    return this
  }

  /**
   * 获取可用端口
   */
  override fun getConnectablePort(basePort: Int): Int {
    val maxTryPort = 100
    // The range is inclusive, so 101 ports are tried: base 4711 checks 4711 through 4811 and
    // returns the first free one.
    for (port in basePort..basePort + maxTryPort) {
      if (!ShellUtils.isPortOccupied(port)) {
        return port
      }
    }
    // If every port in the range is occupied, 20000 is returned without checking whether it is
    // free.
    return 20000
  }

  /**
   * 获取项目的js目录
   */
  override fun getSourcePath(modulePath: String) =
    requireNotNull(Paths.get(modulePath).parent).toString()

  /**
   * 获取js的输出目录
   */
  override fun getOutputPath(modulePath: String) =
    when (val model = JerryModuleManager.getModuleModeWithFilePath(modulePath)) {

      is OhosModuleModel -> {
        val buildPathInfo = HvigorModuleBuildPathInfo(ModuleManager.getModuleWithPath(modulePath))
        val outputPath = buildPathInfo.liteDeviceAssetsPath
        // A missing assets directory is only logged; the path below is still returned.
        if (!Paths.get(outputPath).normalize().exists()) {
          logger.warn("JS_LITE_ASSETS_PATH is not found")
        }
        Paths.get(outputPath, "js", instance).normalize().toString()
      }
      else -> {
        val buildPathInfo = BuildPathInfo(JerryModuleManager.getModuleWithFilePath(modulePath))
        // Uses the variant set on this parameter, with the fixed "lite" kind.
        val outputPath = buildPathInfo.getCompiledAssetsDir(variant, "lite")
        Paths.get(outputPath, "js", instance).toString()
      }
    }

  /**
   * 获取Test用例的源码目录
   */
  override fun getTestSourcePath(modulePath: String) =
    Paths.get(modulePath, "src", "ohosTest", "js").toString()

  /**
   * 获取Test用例的js的输出目录
   */
  override fun getTestOutPath(modulePath: String) =
    when (val model = JerryModuleManager.getModuleModeWithFilePath(modulePath)) {
      is OhosModuleModel -> {
        val buildPathInfo = HvigorModuleBuildPathInfo(ModuleManager.getModuleWithPath(modulePath))
        // Takes the parent of the compiled JS assets dir, so X/js yields X and the test output
        // becomes X/ohosTest.
        val outputPath: String =
          Paths.get(buildPathInfo.jsCompiledAssetsDir).parent.normalize().toString()
        Paths.get(outputPath, "ohosTest").normalize().toString()
      }
      else -> {
        val buildPathInfo = BuildPathInfo(JerryModuleManager.getModuleWithFilePath(modulePath))
        // Unlike getOutputPath, this uses the fixed variant debugOhosTest instead of the
        // configured variant.
        val outputPath: String =
          buildPathInfo.getCompiledAssetsDir("debugOhosTest", "lite")
        Paths.get(outputPath, "js", instance).toString()
      }
    }
}
