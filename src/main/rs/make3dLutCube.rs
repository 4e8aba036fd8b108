#pragma version(1)
#pragma rs java_package_name(com.mellarix.vimory)

int RED_DIM = 64;
int GREEN_DIM = 64;
int BLUE_DIM = 64;
// size of the cube image
int w = 512;
int h = 512;
// the cube image as Bitmap.getPixels gives it (ARGB ints)
int pixels[262144];

// The image holds one RED_DIM x GREEN_DIM tile per blue level, tiles left to right, then top to
// bottom; inside a tile red grows to the right and green downwards.
void make(rs_allocation out) {
    int tilesPerRow = w / RED_DIM;
    for (int b = 0; b < BLUE_DIM; b++) {
        int tileX = (b % tilesPerRow) * RED_DIM;
        int tileY = (b / tilesPerRow) * GREEN_DIM;
        for (int g = 0; g < GREEN_DIM; g++) {
            for (int r = 0; r < RED_DIM; r++) {
                int p = pixels[(tileY + g) * w + tileX + r];
                uchar4 c = {(p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff, 255};
                rsSetElementAt_uchar4(out, c, r, g, b);
            }
        }
    }
}
