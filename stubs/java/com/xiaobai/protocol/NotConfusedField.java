// Stand-in for the xiaobai protocol SDK (not served): marks a type whose names obfuscation keeps.
package com.xiaobai.protocol;

public interface NotConfusedField {
}
