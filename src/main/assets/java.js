<script type="text/javascript">
/*
 * Appended to a chapter page after its first script tag (ReaderFragment.injectScripts).
 * markUp(text, cls, action): the viewer calls it through loadUrl("javascript:markUp(...)").
 * action "clear" removes the marks of class cls around text; any other action ("orgtoast")
 * wraps every occurrence of text in the page in <span class="cls">. Returns the count.
 */
function markUp(text, cls, action) {
    var count = 0;
    if (!text || !document.body) {
        return count;
    }
    if (action === 'clear') {
        var spans = document.querySelectorAll('span.' + cls);
        for (var i = 0; i < spans.length; i++) {
            if (spans[i].textContent === text) {
                spans[i].parentNode.replaceChild(document.createTextNode(text), spans[i]);
                count++;
            }
        }
        document.body.normalize();
        return count;
    }
    if (!document.getElementById('markup-style-' + cls)) {
        var style = document.createElement('style');
        style.id = 'markup-style-' + cls;
        style.appendChild(document.createTextNode('span.' + cls + ' { background-color: #ffb74d; color: #000000; }'));
        (document.head || document.body).appendChild(style);
    }
    var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
    var nodes = [];
    while (walker.nextNode()) {
        nodes.push(walker.currentNode);
    }
    for (var j = 0; j < nodes.length; j++) {
        var node = nodes[j];
        var parent = node.parentNode;
        if (parent.nodeName === 'SCRIPT' || parent.nodeName === 'STYLE'
                || (parent.nodeName === 'SPAN' && parent.className === cls)) {
            continue;
        }
        var index = node.nodeValue.indexOf(text);
        while (index >= 0) {
            var match = node.splitText(index);
            node = match.splitText(text.length);
            var span = document.createElement('span');
            span.className = cls;
            match.parentNode.replaceChild(span, match);
            span.appendChild(match);
            count++;
            index = node.nodeValue.indexOf(text);
        }
    }
    return count;
}
</script>
