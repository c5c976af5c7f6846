// Stand-in for FishBun (not served here): the album's thumbnail loader; the system picker that
// this stand-in opens draws its own thumbnails.
package com.sangcomz.fishbun.adapter.image.impl;

public class GlideAdapter {
}
