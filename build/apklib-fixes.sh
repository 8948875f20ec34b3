#!/bin/bash
# Source fixes of the apklibs for the SDK the build compiles against, run by android-prep.sh on
# the unpacked sources (its first argument): each one line, named with its reason.
set -euo pipefail
src="$1"
# ViewPagerIndicator 2.4.1: LinearLayout has a protected hasDividerBeforeChildAt(int) since API 11,
# so IcsLinearLayout's private method of that name must be at least protected.
f="$src/com/viewpagerindicator/IcsLinearLayout.java"
[ -f "$f" ] && sed -i 's/private boolean hasDividerBeforeChildAt(int childIndex)/protected boolean hasDividerBeforeChildAt(int childIndex)/' "$f"
exit 0
