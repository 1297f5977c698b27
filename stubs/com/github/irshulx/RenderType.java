// Stand-in for the laser-native-editor's RenderType (com.github.irshulx): the library is not
// served here. Editor: the content can be edited; Renderer: it is only shown.
package com.github.irshulx;

public enum RenderType {
    Editor,
    Renderer
}
