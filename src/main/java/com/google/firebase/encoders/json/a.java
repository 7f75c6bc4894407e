/*
 * Stateless ObjectEncoder shared through the single instance in field a; each encode call casts
 * obj2 to ObjectEncoderContext and hands both arguments to a static JsonDataEncoderBuilder helper.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class a implements ObjectEncoder {
    public static final a a = new a();

    private a() {
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public void encode(Object obj, Object obj2) {
        JsonDataEncoderBuilder.access$4000(obj, (ObjectEncoderContext) obj2);
    }
}
