/* comment */
// line comment
<keyword>import</keyword> <moduleName>router</moduleName> <keyword>from</keyword> '@ohos.router';

<keyword>type</keyword> <typeAlias>Id</typeAlias> = <primitiveType>number</primitiveType> | <primitiveType>string</primitiveType>;

<keyword>interface</keyword> <interface>Item</interface> {
    <objKey>id</objKey>: <typeAlias>Id</typeAlias>;
}

<keyword>class</keyword> <class>Store</class><<genericTypeParameter>T</genericTypeParameter>> {
    <attribute>items</attribute>: <genericTypeParameter>T</genericTypeParameter>[] = [];

    <function>add</function>(<parameter>item</parameter>: <genericTypeParameter>T</genericTypeParameter>): <primitiveType>void</primitiveType> {
        <keyword>this</keyword>.<attribute>items</attribute>.<function>push</function>(<parameter>item</parameter>);
    }
}

<decorator>@Entry</decorator>
<decorator>@Component</decorator>
<keyword>struct</keyword> <struct>Index</struct> {
    <decorator>@State</decorator> <attribute>message</attribute>: <primitiveType>string</primitiveType> = 'Hello World';
    <keyword>private</keyword> <attribute>store</attribute> = <keyword>new</keyword> <newClass>Store</newClass><<interface>Item</interface>>();

    <function>build</function>() {
        <component>Column</component>() {
            <component>Text</component>(<keyword>this</keyword>.<attribute>message</attribute>)
                .<function>fontSize</function>(0x1E)
                .<function>onClick</function>(() => {
                    <keyword>const</keyword> <variable>pattern</variable> = /\d+/g;
                    <keyword>const</keyword> <variable>css</variable> = `<injectedLanguage>color: red</injectedLanguage>`;
                    <label>scan</label>:
                    <keyword>for</keyword> (<keyword>let</keyword> <variable>i</variable> = 0; <variable>i</variable> < 3; <variable>i</variable>++) {
                        <keyword>if</keyword> (<variable>i</variable> === 1) <keyword>break</keyword> <label>scan</label>;
                    }
                    router.<function>pushUrl</function>({ <objKey>url</objKey>: 'pages/Second' });
                })
        }
    }
}
