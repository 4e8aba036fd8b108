/*
 * Square resolution tiers, each with an id, a label and equal width and height. getTypeForSize
 * maps a pixel width to a tier, and getTypeForId maps a stored id back, falling back to SD.
 */
package com.mellarix.vimory.Memory;

public enum MemoryResolutionType {
    SD(0, "SD", 480, 480),
    HD(1, "HD", 720, 720),
    FHD(2, "FHD", 1080, 1080),
    FOUR_K(3, "4K", 2160, 2160);

    private final int id;
    private final String name;
    private final int width;
    private final int height;

    MemoryResolutionType(int id, String name, int width, int height) {
        this.id = id;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Picks the smallest tier whose width is at least the given width, judging by width alone: 480
     * or less gives SD, 1000 gives FHD, and anything above 1080, even 5000, gives FOUR_K.
     */
    public static MemoryResolutionType getTypeForSize(int width) {
        MemoryResolutionType type;
        type = ((width > SD.width) ? HD : SD);
        type = ((width > HD.width) ? FHD : type);
        type = ((width > FHD.width) ? FOUR_K : type);
        return type;
    }

    /**
     * Unknown ids return SD.
     */
    public static MemoryResolutionType getTypeForId(int id) {
        for (int i = 0; i < MemoryResolutionType.values().length; i++) {
            if (MemoryResolutionType.values()[i].id == id)
                return MemoryResolutionType.values()[i];
        }

        return SD;
    }
}
