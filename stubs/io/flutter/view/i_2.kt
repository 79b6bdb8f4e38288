// Stand-in for a Flutter embedding interface that declares nothing the code calls.
package io.flutter.view

interface i_2
