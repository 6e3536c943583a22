// Build script of the project; the hvigor stand-in does not run it.
