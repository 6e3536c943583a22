/*
 * Stand-in for the version part of the configuration page's script bundle (the plug-in's own script, which is not
 * here), as the package inspections run it in their script engine: a global `server` that tells whether a version
 * and a version range are valid (the strings "true" or "false") and whether a version matches a range, by npm's
 * rules (ranges with ^, ~, x, hyphens, comparators and ||), handed on to the semver4j library.
 */
var server = (function () {
    var semver = Packages.com.vdurmont.semver4j;

    function valid(make) {
        try {
            make();
            return "true";
        } catch (e) {
            return "false";
        }
    }

    return {
        isValid: function (version) {
            return valid(function () {
                new semver.Semver(String(version), semver.Semver.SemverType.NPM);
            });
        },
        isValidRange: function (range) {
            return valid(function () {
                semver.Requirement.buildNPM(String(range));
            });
        },
        doMatch: function (version, range) {
            return new semver.Semver(String(version), semver.Semver.SemverType.NPM)
                .satisfies(semver.Requirement.buildNPM(String(range))) == true;
        }
    };
})();
