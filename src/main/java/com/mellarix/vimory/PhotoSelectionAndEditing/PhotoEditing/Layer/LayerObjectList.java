/*
 * An ordered list of layers whose order is the drawing order, with a deep clone and a conversion
 * to and from a list of string maps. Each map carries the base placement values plus a
 * "layer_type" tag of "emoji", "text" or "sticker". create rebuilds the matching subclass from
 * that tag and fills it through setValuesFromHashMap.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer;

import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Emoji.EmojiLayerObject;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Sticker.StickerLayerObject;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Text.TextLayerObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LayerObjectList extends ArrayList<LayerObject> implements Serializable {

    public LayerObjectList getCloned() {
        LayerObjectList clone = new LayerObjectList();
        for (int i = 0; i < size(); i++) {
            // Each element is cloned through its own getCloned, so edits to the copy do not reach
            // the original objects, and order is kept.
            clone.add(get(i).getCloned());
            }
        return clone;
    }

    public static LayerObjectList create(List<HashMap<String,String>> layerObjectHashmapList){
        LayerObjectList layerObjectList = new LayerObjectList();
        for(int i=0;i<layerObjectHashmapList.size();i++){
            HashMap<String, String> layerObjectHashmap = layerObjectHashmapList.get(i);
            // Each map must contain "layer_type", or equals on the null value throws
            // NullPointerException. A map with an unrecognised tag is skipped, so the result can
            // be shorter than the input.
            if (layerObjectHashmap.get("layer_type").equals("emoji")) {
                EmojiLayerObject emojiLayerObject = new EmojiLayerObject();
                emojiLayerObject.setValuesFromHashMap(layerObjectHashmap);
                layerObjectList.add(emojiLayerObject);
                }
            else if (layerObjectHashmap.get("layer_type").equals("text")) {
                TextLayerObject textLayerObject = new TextLayerObject();
                textLayerObject.setValuesFromHashMap(layerObjectHashmap);
                layerObjectList.add(textLayerObject);
                }
            else if (layerObjectHashmap.get("layer_type").equals("sticker")) {
                StickerLayerObject stickerLayerObject = new StickerLayerObject();
                stickerLayerObject.setValuesFromHashMap(layerObjectHashmap);
                layerObjectList.add(stickerLayerObject);
                }
            }
        return layerObjectList;
        }

    public List<HashMap<String,String>> getHashmapListOfValues() {
        List<HashMap<String,String>> layerObjectHashmapList = new ArrayList<>();
        for (int i = 0; i < size(); i++) {
            // The subclass's own map is taken first and the type tag is added to it. An object of
            // any other subclass gets no tag and would fail in create.
            HashMap<String,String> hashMap = get(i).getHashMapOfValues();
            if(get(i) instanceof EmojiLayerObject){
                hashMap.put("layer_type","emoji");
                }
            else if(get(i) instanceof TextLayerObject){
                hashMap.put("layer_type","text");
                }
            else if(get(i) instanceof StickerLayerObject){
                hashMap.put("layer_type","sticker");
                }
            layerObjectHashmapList.add(hashMap);
            }
        return layerObjectHashmapList;
        }
    }
