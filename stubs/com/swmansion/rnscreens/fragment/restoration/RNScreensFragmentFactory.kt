// Stand-in for react-native-screens' fragment factory: Android's default fragment creation.
package com.swmansion.rnscreens.fragment.restoration

import androidx.fragment.app.FragmentFactory

class RNScreensFragmentFactory : FragmentFactory()
