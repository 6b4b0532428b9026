/* Stand-in for the Cocos2d-x engine's native library "game", which no registry serves: an empty
 * library, so that SuperFans' System.loadLibrary("game") succeeds. */
